/*
 * Setter callback that stores the given path unchanged as jetPass.importFolder, without checking
 * that it exists.
 */
package jetbrains.hub.server.feature

internal class HubInternalConfigurationParametersImportedDatabasesFolderClosure2x1(private val parameters: HubInternalConfigurationParameters) : (String) -> Unit {
    override fun invoke(path: String) {
        parameters.jetPass.importFolder = path
    }
}
