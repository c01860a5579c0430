/*
 * Returns true on every call; nothing is read or passed.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object GlobalTimeTrackingSettingsRestDocClosure1x2x8x2 : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
