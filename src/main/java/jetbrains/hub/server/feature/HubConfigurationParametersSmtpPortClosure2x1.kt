package jetbrains.hub.server.feature

/**
 * Setter for the SMTP port, passed unchanged to the SMTP settings.
 */
internal class HubConfigurationParametersSmtpPortClosure2x1(private val configuration: HubConfigurationParameters)
    : (Int) -> Unit by ({ x -> configuration.jetPass.smtpSettings.setPort(x) })
