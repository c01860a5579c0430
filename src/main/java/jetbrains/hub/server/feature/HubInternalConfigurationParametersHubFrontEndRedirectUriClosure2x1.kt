/*
 * Setter callback that checks the front-end URI's prefix and then writes the same string to both
 * jetPass and urlProvider.
 */
package jetbrains.hub.server.feature

internal class HubInternalConfigurationParametersHubFrontEndRedirectUriClosure2x1(private val parameters: HubInternalConfigurationParameters) : (String) -> Unit {
    override fun invoke(value: String) {
        if (!value.startsWith("http://") && !value.startsWith("https://") && !value.startsWith(".")) {
            throw IllegalArgumentException("Parameter 'jetbrains.hub.frontend' should be a valid URL. Current value is '$value'.")
        }
        parameters.jetPass.frontEndUri = value
        parameters.urlProvider.frontEndURI = value
    }
}
