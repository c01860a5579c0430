/*
 * Zero-argument predicate that returns true on every call and holds no state.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object IssueTimeTrackingRestDocClosure1x2x16x1 : () -> Boolean {
    override fun invoke(): Boolean = true
}
