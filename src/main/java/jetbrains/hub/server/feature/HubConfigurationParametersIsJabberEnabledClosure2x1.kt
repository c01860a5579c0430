/*
 * Forwards each received flag to setEnabled on configuration.jetPass.jabberSettings, for true and
 * false alike.
 */
package jetbrains.hub.server.feature

internal class HubConfigurationParametersIsJabberEnabledClosure2x1(private val configuration: HubConfigurationParameters)
    : (Boolean) -> Unit by ({ x -> configuration.jetPass.jabberSettings.setEnabled(x) })
