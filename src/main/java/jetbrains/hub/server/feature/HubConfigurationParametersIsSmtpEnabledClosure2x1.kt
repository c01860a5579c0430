/*
 * Forwards each received flag to setEnabled on configuration.jetPass.smtpSettings, for true and
 * false alike.
 */
package jetbrains.hub.server.feature

internal class HubConfigurationParametersIsSmtpEnabledClosure2x1(private val configuration: HubConfigurationParameters)
    : (Boolean) -> Unit by ({ x -> configuration.jetPass.smtpSettings.setEnabled(x) })
