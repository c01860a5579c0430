package jetbrains.hub.server.feature

/**
 * Setter for the Jabber password, passed unchanged to the Jabber settings.
 */
internal class HubConfigurationParametersJabberPasswordClosure2x1(private val configuration: HubConfigurationParameters)
    : (String) -> Unit by ({ x -> configuration.jetPass.jabberSettings.setPassword(x) })
