/*
 * Always yields true; it has no inputs or state.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object GlobalTimeTrackingSettingsRestDocClosure1x2x10x1 : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
