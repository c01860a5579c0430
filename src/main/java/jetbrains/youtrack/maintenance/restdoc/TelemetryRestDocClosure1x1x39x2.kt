/*
 * No-parameter function object; each invocation simply returns the Boolean constant true.
 */
package jetbrains.youtrack.maintenance.restdoc

object TelemetryRestDocClosure1x1x39x2 : () -> Boolean {
    override fun invoke() : Boolean {
        return true
    }
}
