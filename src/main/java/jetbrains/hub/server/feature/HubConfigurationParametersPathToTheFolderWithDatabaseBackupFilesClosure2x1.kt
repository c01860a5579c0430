package jetbrains.hub.server.feature

/**
 * Setter for the folder that database backups are written to.
 */
internal class HubConfigurationParametersPathToTheFolderWithDatabaseBackupFilesClosure2x1(private val configuration: HubConfigurationParameters)
    : (String) -> Unit by ({ x -> configuration.jetPass.backupFolder = x })
