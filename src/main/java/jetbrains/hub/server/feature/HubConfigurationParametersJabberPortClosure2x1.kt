package jetbrains.hub.server.feature

/**
 * Setter for the Jabber port, passed unchanged to the Jabber settings.
 */
internal class HubConfigurationParametersJabberPortClosure2x1(private val configuration: HubConfigurationParameters)
    : (Int) -> Unit by ({ x -> configuration.jetPass.jabberSettings.setPort(x) })
