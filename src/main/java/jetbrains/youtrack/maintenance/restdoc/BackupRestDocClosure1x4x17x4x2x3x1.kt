/*
 * Returns a fixed sample request for the backup status resource, whose fields query also selects
 * nested properties of the error.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object BackupRestDocClosure1x4x17x4x2x3x1 : () -> String {
    override fun invoke(): String {
        return "https://example.com/youtrack/api/admin/databaseBackup/settings/backupStatus?fields=backupCancelled,backupError(date,errorMessage),backupInProgress,stopBackup"
    }
}
