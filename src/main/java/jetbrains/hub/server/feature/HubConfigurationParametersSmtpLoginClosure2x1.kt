package jetbrains.hub.server.feature

/**
 * Setter for the SMTP login, passed unchanged to the SMTP settings.
 */
internal class HubConfigurationParametersSmtpLoginClosure2x1(private val configuration: HubConfigurationParameters)
    : (String) -> Unit by ({ x -> configuration.jetPass.smtpSettings.setLogin(x) })
