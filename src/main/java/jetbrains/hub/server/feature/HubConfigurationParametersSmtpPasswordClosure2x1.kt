package jetbrains.hub.server.feature

/**
 * Setter for the SMTP password, passed unchanged to the SMTP settings.
 */
internal class HubConfigurationParametersSmtpPasswordClosure2x1(private val configuration: HubConfigurationParameters)
    : (String) -> Unit by ({ x -> configuration.jetPass.smtpSettings.setPassword(x) })
