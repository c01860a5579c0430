/*
 * Parameterless function that always returns true and holds no state.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object TelemetryRestDocClosure1x1x35x2 : Function0<Boolean> {
    override fun invoke() = true
}
