/*
 * Stateless zero-argument function object whose invoke unconditionally returns true on each call.
 */
package jetbrains.youtrack.maintenance.restdoc

object TelemetryRestDocClosure1x1x39x1 : () -> Boolean {
    override fun invoke() : Boolean {
        return true
    }
}
