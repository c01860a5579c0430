/*
 * Setter callback that parses the value with URI.create into urlProvider.authUrl, so malformed
 * input throws IllegalArgumentException.
 */
package jetbrains.hub.server.feature

import java.net.URI

internal class HubInternalConfigurationParametersHabAuthFronEndUrlClosure2x1(private val parameters: HubInternalConfigurationParameters) : (String) -> Unit {
    override fun invoke(value: String) {
        parameters.urlProvider.authUrl = URI.create(value)
    }
}
