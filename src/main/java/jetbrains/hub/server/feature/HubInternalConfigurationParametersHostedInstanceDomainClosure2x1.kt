/*
 * Setter callback that stores the given domain string unchanged as jetPass.hostedInstanceDomain.
 */
package jetbrains.hub.server.feature

internal class HubInternalConfigurationParametersHostedInstanceDomainClosure2x1(private val parameters: HubInternalConfigurationParameters) : (String) -> Unit {
    override fun invoke(value: String) {
        parameters.jetPass.hostedInstanceDomain = value
    }
}
