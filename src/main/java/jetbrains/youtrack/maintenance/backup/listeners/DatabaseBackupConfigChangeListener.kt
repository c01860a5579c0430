/*
 * Reacts to edits of the stored backup configuration by pushing the new values into the shared
 * backup bean and writing a security log entry for each change. Path and archive format are
 * checked separately, so a single update can log twice.
 */
package jetbrains.youtrack.maintenance.backup.listeners

import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.youtrack.core.KSecurityLogging
import jetbrains.youtrack.maintenance.backupFolder
import jetbrains.youtrack.maintenance.rest.backupBean
import jetbrains.youtrack.persistent.backup.XdDatabaseBackupConfig
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import org.springframework.stereotype.Service

@Service
open class DatabaseBackupConfigChangeListener : SelfRegisteredXdListener<XdDatabaseBackupConfig>() {
    override fun updatedSync(old: XdDatabaseBackupConfig, current: XdDatabaseBackupConfig) {
        // Hosted installations skip this. The bean gets backupFolder's root folder path rather
        // than current.backupLocation as entered.
        if (!ConfigurationUtil.isYoutrackHosted() && old.backupLocation != current.backupLocation) {
            val backupLocation = backupFolder.getRootBackupFolder().absolutePath
            securityLogger.info("Backup path changed to: $backupLocation")
            backupBean.backupPath = backupLocation
        }

        // Here true means zip and false means tar.gz, both in the log text and in the bean flag.
        if (old.zipArhive != current.zipArhive) {
            securityLogger.info("Backup archive format changed to: ${if (current.zipArhive) "zip" else "tar.gz"}")
            backupBean.backupToZip = current.zipArhive
        }
    }

    companion object : KSecurityLogging()
}
