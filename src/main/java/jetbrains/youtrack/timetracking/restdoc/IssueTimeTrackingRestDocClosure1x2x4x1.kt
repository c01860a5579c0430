/*
 * Parameterless function whose result is always the constant true.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object IssueTimeTrackingRestDocClosure1x2x4x1 : () -> Boolean {
    override fun invoke(): Boolean = true
}
