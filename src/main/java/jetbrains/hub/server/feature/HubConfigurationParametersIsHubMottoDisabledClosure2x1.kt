/*
 * Passes each received flag to setHubMottoHidden on configuration.jetPass.publicSettings, and it
 * forwards both true and false.
 */
package jetbrains.hub.server.feature

internal class HubConfigurationParametersIsHubMottoDisabledClosure2x1(private val configuration: HubConfigurationParameters)
    : (Boolean) -> Unit by ({ x -> configuration.jetPass.publicSettings.setHubMottoHidden(x) })
