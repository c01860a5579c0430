/*
 * Setter callback where one flag drives three settings: true turns off SMTP and Jabber and marks
 * external auth disabled, and false reverses all three.
 */
package jetbrains.hub.server.feature

internal class HubInternalConfigurationParametersDisableNotificationsAndExternalAuthClosure2x1(private val parameters: HubInternalConfigurationParameters) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        parameters.jetPass.smtpSettings.enabled = !value
        parameters.jetPass.jabberSettings.enabled = !value
        parameters.jetPass.auth.externalAuthDisabled = value
    }
}
