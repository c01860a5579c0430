/*
 * Setter callback that stores the given string unchanged as jetPass.masterServiceID.
 */
package jetbrains.hub.server.feature

internal class HubInternalConfigurationParametersMasterServiceIdClosure2x1(private val parameters: HubInternalConfigurationParameters) : (String) -> Unit {

    override fun invoke(value: String) {
        parameters.jetPass.masterServiceID = value
    }
}
