/*
 * A no-argument function that returns true on every call.
 */
package jetbrains.youtrack.timetracking.restdoc

internal object GlobalTimeTrackingSettingsRestDocClosure1x3x6x1 : Function0<Boolean> {
    override fun invoke() = true
}
