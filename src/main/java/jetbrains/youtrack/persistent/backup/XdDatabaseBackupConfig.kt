package jetbrains.youtrack.persistent.backup

import java.io.File
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.singleton.XdSingletonEntityType
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

/**
 * The settings of the scheduled database backup and the errors of the backups made.
 */
class XdDatabaseBackupConfig(entity: Entity) : XdEntity(entity) {
    companion object : XdSingletonEntityType<XdDatabaseBackupConfig>("DatabaseBackupConfig", LegacyStoreContainer) {
        /**
         * The endings of the archives that a backup writes.
         */
        val FILE_FORMATS: List<String> = listOf(".zip", ".tar.gz")

        override fun XdDatabaseBackupConfig.initSingleton() {
            cronExpression = "0 0 9 * * ?"
            backupCountToKeep = 3
        }
    }

    var backupLocation by xdStringProp()
    var backupCountToKeep by xdIntProp()
    var cronExpression by xdRequiredStringProp()
    var zipArhive by xdBooleanProp()
    var isOn by xdBooleanProp()
    var timeToExhaustDisk by xdLongProp()

    val notifiedUsers by xdLink0_N(XdUser)

    val errors by xdChildren0_N(XdDatabaseBackupError::config)

    /**
     * The message of the error recorded for the backup file, null when none is.
     */
    fun getErrorForBackupFile(file: File): String? =
            errors.asSequence().firstOrNull { it.fileName == file.name }?.errorMessage
}
