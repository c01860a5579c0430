/*
 * Exposes the single database backup configuration as a JSON REST resource under the admin path.
 */
package jetbrains.youtrack.maintenance.rest

import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType
import jetbrains.exodus.database.TransientEntity
import jetbrains.youtrack.gaprest.YouTrackSingletonResource
import jetbrains.youtrack.persistent.backup.XdDatabaseBackupConfig
import org.springframework.stereotype.Component

/**
 * Serves the database backup settings at admin/databaseBackup/settings.
 */
@Component
@Path("admin/databaseBackup/settings")
@Produces(MediaType.APPLICATION_JSON)
class DatabaseBackupSettingsResource : YouTrackSingletonResource<DatabaseBackupSettings>(DatabaseBackupSettings::class) {
    /**
     * Read anew on each access from XdDatabaseBackupConfig.get(), and its entity is cast to
     * TransientEntity.
     */
    override val value: TransientEntity
        get() = XdDatabaseBackupConfig.get().entity as TransientEntity
}
