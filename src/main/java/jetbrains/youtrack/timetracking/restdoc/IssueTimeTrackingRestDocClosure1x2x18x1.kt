/*
 * Constant predicate with no inputs that yields true on every call.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object IssueTimeTrackingRestDocClosure1x2x18x1 : () -> Boolean {
    override fun invoke(): Boolean = true
}
