/*
 * Zero-argument function object; invoking it yields true every time, with no state.
 */
package jetbrains.youtrack.maintenance.restdoc

object TelemetryRestDocClosure1x1x37x2 : () -> Boolean {
    override fun invoke() : Boolean {
        return true
    }
}
