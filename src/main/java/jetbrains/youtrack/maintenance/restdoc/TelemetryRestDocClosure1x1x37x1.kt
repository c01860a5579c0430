/*
 * Function object with no parameters whose invoke always returns the constant true.
 */
package jetbrains.youtrack.maintenance.restdoc

object TelemetryRestDocClosure1x1x37x1 : () -> Boolean {
    override fun invoke() : Boolean {
        return true
    }
}
