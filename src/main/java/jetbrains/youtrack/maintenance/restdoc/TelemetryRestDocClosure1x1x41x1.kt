/*
 * Singleton function taking no arguments; its invoke always produces true, never false.
 */
package jetbrains.youtrack.maintenance.restdoc

object TelemetryRestDocClosure1x1x41x1 : () -> Boolean {
    override fun invoke() : Boolean {
        return true
    }
}
