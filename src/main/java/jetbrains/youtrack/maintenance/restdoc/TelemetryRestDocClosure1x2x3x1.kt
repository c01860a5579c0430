/*
 * A predicate with no parameters that returns true on every call.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object TelemetryRestDocClosure1x2x3x1: () -> Boolean {
    override fun invoke() = true
}
