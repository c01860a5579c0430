/*
 * Fills in the docs for the backup-settings update method. Permission and description text come
 * from sibling closure objects. The sample pairs a settings URI with request and response JSON
 * files read through the injected container.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class BackupRestDocClosure1x5x3(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
    override fun invoke(update: GapMethodDocRef) {
        update.permissions(BackupRestDocClosure1x5x3x1)
        update.doc(BackupRestDocClosure1x5x3x2)
        update.sample {
            uri { "https://example.com/youtrack/api/admin/databaseBackup/settings?fields=archiveFormat,availableDiskSpace,backupStatus(backupCancelled,backupError(date,errorMessage),backupInProgress,stopBackup),isOn,filesToKeep,cronExpression,notifiedUsers(id,name,login)" }
            // Request and response bodies come from the container by file name, so renaming either
            // JSON file breaks this sample.
            requestBody { container.readFile("update-dbbackups-settings-request.json") }
            responseBody { container.readFile("update-dbbackups-settings-response.json") }
        }
    }
}
