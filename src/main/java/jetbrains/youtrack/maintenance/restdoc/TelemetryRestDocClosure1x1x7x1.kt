/*
 * Singleton implementing () -> Boolean; invoke returns the constant true every time.
 */
package jetbrains.youtrack.maintenance.restdoc

object TelemetryRestDocClosure1x1x7x1 : () -> Boolean {
    override fun invoke() : Boolean {
        return true
    }
}
