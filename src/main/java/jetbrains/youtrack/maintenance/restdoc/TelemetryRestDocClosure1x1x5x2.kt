/*
 * Stateless zero-argument Boolean function that always evaluates to true when invoked.
 */
package jetbrains.youtrack.maintenance.restdoc

object TelemetryRestDocClosure1x1x5x2 : () -> Boolean {
    override fun invoke() : Boolean {
        return true
    }
}
