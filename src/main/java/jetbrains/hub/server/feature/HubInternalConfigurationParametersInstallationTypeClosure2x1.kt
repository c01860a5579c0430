/*
 * Setter callback that stores the installation type string as given in
 * jetPass.hubInstallationType, without validation.
 */
package jetbrains.hub.server.feature

internal class HubInternalConfigurationParametersInstallationTypeClosure2x1(private val parameters: HubInternalConfigurationParameters) :
    (String) -> Unit {

    override fun invoke(type: String) {
        parameters.jetPass.hubInstallationType = type
    }
}
