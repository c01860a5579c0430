package jetbrains.hub.server.feature

/**
 * Setter for the SMTP host, passed unchanged to the SMTP settings.
 */
internal class HubConfigurationParametersSmtpHostClosure2x1(private val configuration: HubConfigurationParameters)
    : (String) -> Unit by ({ x -> configuration.jetPass.smtpSettings.setHost(x) })
