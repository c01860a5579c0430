package jetbrains.jetpass.dao.dnq.api.settings

import jetbrains.jetpass.api.settings.BackupSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdBackupSettings

/**
 * Whether a backup of the settings' store is running now; read when asked, not when made.
 */
class BackupStatus(@Suppress("unused") private val xd: XdBackupSettings) : BackupSettings.Status {
    override val isInProgress: Boolean
        get() = XdBackupSettings.isInProgress()
}
