/*
 * Function object with no parameters; its invoke returns true on each call.
 */
package jetbrains.youtrack.maintenance.restdoc

object TelemetryRestDocClosure1x1x5x1 : () -> Boolean {
    override fun invoke() : Boolean {
        return true
    }
}
