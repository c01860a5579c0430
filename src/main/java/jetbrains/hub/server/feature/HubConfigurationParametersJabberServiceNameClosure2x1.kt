package jetbrains.hub.server.feature

/**
 * Setter for the Jabber service name, passed unchanged to the Jabber settings.
 */
internal class HubConfigurationParametersJabberServiceNameClosure2x1(private val configuration: HubConfigurationParameters)
    : (String) -> Unit by ({ x -> configuration.jetPass.jabberSettings.setServiceName(x) })
