/*
 * A predicate with no parameters that returns true on every call.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object TelemetryRestDocClosure1x1x9x1 : () -> Boolean {
    override fun invoke() = true
}
