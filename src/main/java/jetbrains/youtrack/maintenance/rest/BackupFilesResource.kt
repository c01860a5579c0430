/*
 * Lists existing backup files for admins and routes each one to its own get and delete handler.
 */
package jetbrains.youtrack.maintenance.rest

import javax.ws.rs.Path

import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.components.SequenceGetter
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.maintenance.backupFolder
import jetbrains.youtrack.persistent.backup.XdDatabaseBackupConfig

@Path("admin/databaseBackup/backups")
@RestPublic
class BackupFilesResource : SequenceGetter<BackupFile> {
    override fun getAll(): Sequence<BackupFile> {
        // Listing needs ADMIN_UPDATE_APP, not just read permission.
        assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP))
        // Each file is paired with any error the backup config recorded for it, and the files keep
        // the order that backupFolder gives.
        return backupFolder.listBackupFiles().map { BackupFile(it, XdDatabaseBackupConfig.get().getErrorForBackupFile(it)) }.asSequence()
    }

    /**
     * Each element is wrapped so that single-file GET and DELETE go through
     * BackupFileDescriptorResource.
     */
    override fun getElementResource(element: BackupFile): Any {
        return BackupFileDescriptorResource(element)
    }
}
