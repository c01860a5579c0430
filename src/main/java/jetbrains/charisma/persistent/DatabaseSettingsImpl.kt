package jetbrains.charisma.persistent

import jetbrains.hub.server.feature.HubConfigurationParameters
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.application.DatabaseSettings
import jetbrains.youtrack.config.persistentDataEnvironment
import org.springframework.stereotype.Component

/**
 * Where the database is (the folder of the store) and where its backups go (the configured folder; null when
 * none is configured).
 */
@Component("databaseSettings")
class DatabaseSettingsImpl : DatabaseSettings {
    override val dbLocation: String? get() = persistentDataEnvironment.location

    override val backupLocation: String? get() = HubConfigurationParameters().pathToTheFolderWithDatabaseBackupFiles
}

val databaseSettings: DatabaseSettings
    get() = ServiceLocator.getBean("databaseSettings") as DatabaseSettings
