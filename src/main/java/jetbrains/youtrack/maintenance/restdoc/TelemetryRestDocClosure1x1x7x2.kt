/*
 * Zero-argument function object whose invoke unconditionally produces true, with no inputs.
 */
package jetbrains.youtrack.maintenance.restdoc

object TelemetryRestDocClosure1x1x7x2 : () -> Boolean {
    override fun invoke() : Boolean {
        return true
    }
}
