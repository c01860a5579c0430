/*
 * Runs at application start to settle the stored backup configuration and then fill in the shared
 * backup bean from it. Hosted installations have scheduled backups switched off and take the
 * location from database settings alone. The configuration is updated before the bean is filled
 * in.
 */
package jetbrains.youtrack.maintenance.backup.listeners

import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.persistent.databaseSettings
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.application.AppLifecycleListener
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.maintenance.backup.CancellableBackupBean
import jetbrains.youtrack.maintenance.backupFolder
import jetbrains.youtrack.config.centralManager
import jetbrains.youtrack.persistent.backup.XdDatabaseBackupConfig
import org.springframework.stereotype.Service

@Service
@LocalScoped
class BackupAppLifecycleListener : AppLifecycleListener {
    override fun start() {
        val backupConfig = XdDatabaseBackupConfig.get()
        if (ConfigurationUtil.isYoutrackHosted()) {
            backupConfig.isOn = false
            backupConfig.backupLocation = databaseSettings.backupLocation
        } else {
            // Self-hosted fallback order: database settings first, then the stored location, then
            // a folder under the user's home directory.
            backupConfig.backupLocation = databaseSettings.backupLocation ?: backupConfig.backupLocation ?: System.getProperty("user.home") + "/teamsysdata-backup"
        }

        val backupBean = ServiceLocator.getBean("backupBean") as CancellableBackupBean
        backupBean.backupPath = backupFolder.getRootBackupFolder().absolutePath
        backupBean.backupToZip = backupConfig.zipArhive
        // The prefix is the name, then "InCloud" when hosted, then the version with spaces turned
        // into underscores, each followed by "_". For example, name "App" and version "1 2" give
        // "App_1_2_", or "AppInCloud_1_2_" when hosted.
        backupBean.backupNamePrefix = (centralManager.getApplicationName() + (if (ConfigurationUtil.isYoutrackHosted()) "InCloud" else "") + "_" + centralManager.getAppicationVersion().replace(' ', '_') + "_")
    }
}
