/*
 * No-parameter Boolean function singleton; each call returns the constant true value.
 */
package jetbrains.youtrack.maintenance.restdoc

object TelemetryRestDocClosure1x1x45x2 : () -> Boolean {
    override fun invoke() : Boolean {
        return true
    }
}
