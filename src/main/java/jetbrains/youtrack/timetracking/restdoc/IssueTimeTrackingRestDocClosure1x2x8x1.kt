/*
 * Zero-argument predicate whose every invocation simply returns true.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object IssueTimeTrackingRestDocClosure1x2x8x1 : () -> Boolean {
    override fun invoke(): Boolean = true
}
