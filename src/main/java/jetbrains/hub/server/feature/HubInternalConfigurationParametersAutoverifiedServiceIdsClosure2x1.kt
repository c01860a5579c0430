/*
 * Setter callback that splits the value on commas into a set of service IDs for jetPass; pieces
 * are not trimmed and repeats collapse, so "a, b,a" gives {"a", " b"}.
 */
package jetbrains.hub.server.feature

internal class HubInternalConfigurationParametersAutoverifiedServiceIdsClosure2x1(private val parameters: HubInternalConfigurationParameters) : (String) -> Unit {
    override fun invoke(value: String) {
        parameters.jetPass.aprioryVerifiedServiceIds = value.split(",").toSet()
    }
}
