/*
 * Handles reading and deleting a single listed backup file.
 */
package jetbrains.youtrack.maintenance.rest

import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.EntityGetter
import jetbrains.gap.resource.components.EntityRemover
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.exception.LocalizedBadRequestException
import jetbrains.youtrack.maintenance.backupFolder

class BackupFileDescriptorResource(val file: BackupFile) : EntityGetter<Entity>, EntityRemover<Entity> {
    override fun doGet(): Entity? {
        return file
    }

    /**
     * A null value means delete, and any other value is refused because backup files cannot be
     * edited.
     */
    override fun doSet(value: Entity?): Entity? {
        return if (value == null) {
            // While a backup runs, the first file that backupFolder lists is treated as the
            // unfinished one, and deleting it is refused.
            if (BackupStatus.INSTANCE.backupInProgress) {
                val unfinishedBackup = backupFolder.listBackupFiles().firstOrNull()
                // The check uses File equality on the path held by the BackupFile.
                if (unfinishedBackup != null && unfinishedBackup == file.file) {
                    throw LocalizedBadRequestException("Resources.cannot_delete_unfinished_backup")
                }
            }

            file.file.delete()
            null
        } else {
            throw LocalizedBadRequestException("Resources.cant_edit_backup_file")
        }
    }

    /**
     * Deleting needs ADMIN_UPDATE_APP, which is stricter than the read check in BackupFile.
     */
    override fun assertDeleteAccess() {
        assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP))
    }
}
