package jetbrains.hub.server.feature

/**
 * Setter for the mail protocol, passed unchanged to the SMTP settings.
 */
internal class HubConfigurationParametersSmtpProtocolClosure2x1(private val configuration: HubConfigurationParameters)
    : (String) -> Unit by ({ x -> configuration.jetPass.smtpSettings.setProtocol(x) })
