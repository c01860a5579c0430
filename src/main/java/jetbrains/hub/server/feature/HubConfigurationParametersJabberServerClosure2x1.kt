package jetbrains.hub.server.feature

/**
 * Setter for the Jabber server, passed unchanged to the Jabber settings.
 */
internal class HubConfigurationParametersJabberServerClosure2x1(private val configuration: HubConfigurationParameters)
    : (String) -> Unit by ({ x -> configuration.jetPass.jabberSettings.setHost(x) })
