/*
 * Hands each received string to setDefaultBaseUrl on hostToBaseUrlConfiguration and does not check
 * the URL here.
 */
package jetbrains.hub.server.feature

internal class HubConfigurationParametersHubBaseURLClosure2x1(private val configuration: HubConfigurationParameters)
    : (String) -> Unit by ({ x -> configuration.hostToBaseUrlConfiguration.setDefaultBaseUrl(x) })
