/*
 * Zero-argument function object with an invoke that returns true unconditionally.
 */
package jetbrains.youtrack.maintenance.restdoc

object TelemetryRestDocClosure1x1x45x1 : () -> Boolean {
    override fun invoke() : Boolean {
        return true
    }
}
