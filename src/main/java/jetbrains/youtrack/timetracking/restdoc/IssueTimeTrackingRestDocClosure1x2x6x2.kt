/*
 * Function with no parameters that always answers true and keeps no state.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object IssueTimeTrackingRestDocClosure1x2x6x2 : () -> Boolean {
    override fun invoke(): Boolean = true
}
