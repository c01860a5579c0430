/*
 * Predicate with no arguments that unconditionally yields true when called.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object IssueTimeTrackingRestDocClosure1x2x24x1 : () -> Boolean {
    override fun invoke(): Boolean = true
}
