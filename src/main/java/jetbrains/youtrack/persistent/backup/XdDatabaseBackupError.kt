/*
 * Records a failed backup as a child of the backup settings. The companion's new fills in the file
 * name, the time and the message from the failure. XdDatabaseBackupConfig.getErrorForBackupFile
 * later finds that message by comparing file names.
 */
package jetbrains.youtrack.persistent.backup

import java.io.File
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdNullableLongProp
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdStringProp

/**
 * A backup that failed: the file it was to write, when and why.
 */
class XdDatabaseBackupError(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdDatabaseBackupError>("DatabaseBackupError", LegacyStoreContainer) {
        fun new(backupFile: File, cause: Throwable): XdDatabaseBackupError = new {
            fileName = backupFile.name
            date = System.currentTimeMillis()
            // A throwable with no message still leaves text here: its class name.
            errorMessage = cause.message ?: cause.javaClass.name
        }
    }

    val config: XdDatabaseBackupConfig by xdParent(XdDatabaseBackupConfig::errors)

    var fileName by xdStringProp()
    var date by xdNullableLongProp()
    var errorMessage by xdStringProp()
}
