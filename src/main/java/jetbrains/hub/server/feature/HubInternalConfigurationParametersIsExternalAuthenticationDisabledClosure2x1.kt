/*
 * Setter callback that sets only jetPass.auth.externalAuthDisabled and leaves the SMTP and Jabber
 * settings untouched.
 */
package jetbrains.hub.server.feature

internal class HubInternalConfigurationParametersIsExternalAuthenticationDisabledClosure2x1(private val parameters: HubInternalConfigurationParameters) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        parameters.jetPass.auth.externalAuthDisabled = value
    }
}
