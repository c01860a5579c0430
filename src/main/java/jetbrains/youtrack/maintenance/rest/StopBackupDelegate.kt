/*
 * Backs a BackupStatus flag that works as a cancel command through the inherited backupBean.
 */
package jetbrains.youtrack.maintenance.rest

import javax.ws.rs.BadRequestException
import jetbrains.gap.resource.metadata.PropertyDelegate
import kotlin.reflect.KProperty

class StopBackupDelegate : PropertyDelegate<BackupStatus, Boolean>() {
    // Writing true cancels the running backup; false is ignored
    override fun setValue(thisRef: BackupStatus, property: KProperty<*>, value: Boolean) {
        if (value) {
            // The already-cancelled check runs first, so a cancelled backup that is no longer in
            // progress reports that error rather than not-in-progress.
            if (backupBean.isCancelled) {
                throw BadRequestException("BackupStatus.backup_is_already_cancelled")
            }
            if (!thisRef.backupInProgress) {
                throw BadRequestException("BackupStatus.backup_is_not_in_progress")
            }
            backupBean.cancelBackup()
        }
    }

    // Write-only action flag, always reads as false
    override fun getValue(thisRef: BackupStatus, property: KProperty<*>): Boolean = false
}
