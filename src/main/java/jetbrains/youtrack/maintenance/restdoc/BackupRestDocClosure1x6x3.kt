/*
 * Documents the method that returns one backup file's data. It sets the permission note, the id
 * path segment and a description, then builds a sample whose response body is read from JSON
 * through the container.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class BackupRestDocClosure1x6x3(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
    override fun invoke(get: GapMethodDocRef) {
        get.permissions { "Requires Low-level Admin Read permission." }
        get.pathSegment("id") { "Name of the file." }
        get.doc { "Get data on the specific backup file." }
        get.sample {
            // The backup's file name, archive extension included, fills the id segment.
            uri { "https://tracker.example/youtrack/api/admin/databaseBackup/backups/2019-02-09-19-03-45.tar.gz?fields=creationDate,file,error,link,name,size,id" }
            responseBody { container.readFile("get-dbbackups-backups-id-response.json") }
        }
    }
}
