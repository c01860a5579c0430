/*
 * Setter callback that writes the given string as the default GitHub scope on jetPass.auth.
 */
package jetbrains.hub.server.feature

internal class HubInternalConfigurationParametersDefaultGitHubAuthModuleScopeClosure2x1(private val parameters: HubInternalConfigurationParameters) : (String) -> Unit {
    override fun invoke(value: String) {
        parameters.jetPass.auth.defaultGithubScope = value
    }
}
