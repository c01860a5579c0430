/*
 * Zero-argument function object; invoking it always yields the Boolean true.
 */
package jetbrains.youtrack.maintenance.restdoc

object TelemetryRestDocClosure1x1x47x2 : () -> Boolean {
    override fun invoke() : Boolean {
        return true
    }
}
