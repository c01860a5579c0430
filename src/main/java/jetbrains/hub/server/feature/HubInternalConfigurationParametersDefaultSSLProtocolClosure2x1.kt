/*
 * Setter callback that writes the given protocol name onto parameters.sslContextFactory rather
 * than onto jetPass.
 */
package jetbrains.hub.server.feature

internal class HubInternalConfigurationParametersDefaultSSLProtocolClosure2x1(private val parameters: HubInternalConfigurationParameters) :
    (String) -> Unit {

    override fun invoke(protocol: String) {
        parameters.sslContextFactory.protocol = protocol
    }
}
