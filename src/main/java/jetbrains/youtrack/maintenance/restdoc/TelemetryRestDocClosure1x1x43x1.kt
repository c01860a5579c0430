/*
 * Constant-true function object; invoke takes nothing and always answers true.
 */
package jetbrains.youtrack.maintenance.restdoc

object TelemetryRestDocClosure1x1x43x1 : () -> Boolean {
    override fun invoke() : Boolean {
        return true
    }
}
