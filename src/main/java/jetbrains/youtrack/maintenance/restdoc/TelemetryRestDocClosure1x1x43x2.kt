/*
 * Stateless singleton implementing () -> Boolean, returning true on every call.
 */
package jetbrains.youtrack.maintenance.restdoc

object TelemetryRestDocClosure1x1x43x2 : () -> Boolean {
    override fun invoke() : Boolean {
        return true
    }
}
