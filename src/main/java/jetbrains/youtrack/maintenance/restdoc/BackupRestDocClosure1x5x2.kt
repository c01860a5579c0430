/*
 * Documents reading the backup settings. It sets inline permission and description text, then
 * builds a sample whose response body the container reads from a JSON file.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class BackupRestDocClosure1x5x2(val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
  override operator fun invoke(method: GapMethodDocRef) {
    with(method) {
      permissions { "Requires Low-level Admin Read permission." }
      doc { "Read the database backup settings." }
      sample {
        // The fields parameter asks for the listed attributes, including nested ones inside
        // backupStatus, backupError and notifiedUsers.
        uri { "https://example.myjetbrains.com/youtrack/api/admin/databaseBackup/settings?fields=archiveFormat,availableDiskSpace,backupStatus(backupCancelled,backupError(date,errorMessage),backupInProgress,stopBackup),isOn,location,cronExpression,filesToKeep,notifiedUsers(login,name,id)" }
        responseBody { container.readFile("get-dbbackups-settings-response.json") }
      }
    }
  }
}
