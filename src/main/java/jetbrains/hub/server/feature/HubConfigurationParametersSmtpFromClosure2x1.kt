package jetbrains.hub.server.feature

/**
 * Setter for the "From" address, passed unchanged to the SMTP settings.
 */
internal class HubConfigurationParametersSmtpFromClosure2x1(private val configuration: HubConfigurationParameters)
    : (String) -> Unit by ({ x -> configuration.jetPass.smtpSettings.setFrom(x) })
