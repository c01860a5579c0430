/*
 * Forwards each received flag to setSaslEnabled on configuration.jetPass.jabberSettings, and it
 * applies false as well.
 */
package jetbrains.hub.server.feature

internal class HubConfigurationParametersIsJabberSASLEnabledClosure2x1(private val configuration: HubConfigurationParameters)
    : (Boolean) -> Unit by ({ x -> configuration.jetPass.jabberSettings.setSaslEnabled(x) })
