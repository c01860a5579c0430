/*
 * Reschedules the backup job when the cron expression of the stored backup configuration is
 * edited, logging the new expression before rescheduling.
 */
package jetbrains.youtrack.maintenance.backup.listeners

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.KSecurityLogging
import jetbrains.youtrack.maintenance.scheduling.BackupDatabaseScheduling
import jetbrains.youtrack.persistent.backup.XdDatabaseBackupConfig
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import kotlinx.dnq.util.hasChanges
import org.springframework.stereotype.Service

@Service
class DatabaseBackupConfigCronListener : SelfRegisteredXdListener<XdDatabaseBackupConfig>() {
    /**
     * The scheduling bean is fetched from the service locator on every access instead of being
     * kept in a field.
     */
    private val backupScheduling: BackupDatabaseScheduling
        get() = ServiceLocator.getBean("backupDatabaseScheduling") as BackupDatabaseScheduling

    override fun updatedSync(old: XdDatabaseBackupConfig, current: XdDatabaseBackupConfig) {
        // Newly created configurations are ignored; only an existing entity whose cronExpression
        // changed triggers a reschedule.
        if (!current.isNew && old.hasChanges(XdDatabaseBackupConfig::cronExpression)) {
            securityLogger.info { "Backup cron expression changed to: ${current.cronExpression}" }
            backupScheduling.reschedule()
        }
    }

    companion object : KSecurityLogging()
}
