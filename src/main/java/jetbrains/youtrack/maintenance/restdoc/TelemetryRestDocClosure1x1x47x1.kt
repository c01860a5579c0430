/*
 * Singleton () -> Boolean whose invoke returns true every time, holding no state.
 */
package jetbrains.youtrack.maintenance.restdoc

object TelemetryRestDocClosure1x1x47x1 : () -> Boolean {
    override fun invoke() : Boolean {
        return true
    }
}
