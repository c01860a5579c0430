/*
 * Zero-argument function that returns true every time it is invoked.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object IssueTimeTrackingRestDocClosure1x2x20x1 : () -> Boolean {
    override fun invoke(): Boolean = true
}
