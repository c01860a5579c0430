/*
 * Stateless predicate that returns true regardless of when it runs.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object IssueTimeTrackingRestDocClosure1x2x6x1 : () -> Boolean {
    override fun invoke(): Boolean = true
}
