/*
 * Like its sibling predicates, it takes no input and always returns true.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object TelemetryRestDocClosure1x1x9x2 : () -> Boolean {
    override fun invoke() = true
}
