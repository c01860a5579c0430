/*
 * Zero-argument Boolean function object that returns true whenever it is invoked.
 */
package jetbrains.youtrack.maintenance.restdoc

object TelemetryRestDocClosure1x1x41x2 : () -> Boolean {
    override fun invoke() : Boolean {
        return true
    }
}
