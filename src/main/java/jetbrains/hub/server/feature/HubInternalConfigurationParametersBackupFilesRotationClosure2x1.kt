/*
 * Setter callback that stores the given integer as jetPass.backupCountToKeep, with no check on its
 * sign or range.
 */
package jetbrains.hub.server.feature

internal class HubInternalConfigurationParametersBackupFilesRotationClosure2x1(private val parameters: HubInternalConfigurationParameters) :
    (Int) -> Unit {

    override fun invoke(count: Int) {
        parameters.jetPass.backupCountToKeep = count
    }
}
