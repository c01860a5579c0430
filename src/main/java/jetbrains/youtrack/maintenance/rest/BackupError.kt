/*
 * Read-only REST view of a stored backup error.
 */
package jetbrains.youtrack.maintenance.rest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.main.long_nullable
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.persistent.backup.XdDatabaseBackupError

@RestPublic
open class BackupError : DatabaseEntity() {
    /**
     * Backed by the persistent backup error entity.
     */
    override val xdEntity: XdDatabaseBackupError by entityDelegate()

    /**
     * errorMessage and date both come from that entity.
     */
    val errorMessage by string()

    /**
     * May be null, so clients must handle a missing time.
     */
    val date by long_nullable()

    /**
     * Open to every caller with no permission check.
     */
    override fun canAccess() = true
}
