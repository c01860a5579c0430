/*
 * Setter callback that stores the given path string unchanged as jetPass.confDirectoryPath.
 */
package jetbrains.hub.server.feature

internal class HubInternalConfigurationParametersConfDirectoryPathClosure2x1(private val parameters: HubInternalConfigurationParameters): (String) -> Unit  {
    override fun invoke(path: String) {
        parameters.jetPass.confDirectoryPath = path
    }
}
