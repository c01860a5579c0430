/*
 * Yields true unconditionally, whatever the arguments or state.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object GlobalTimeTrackingSettingsRestDocClosure1x2x10x2 : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
