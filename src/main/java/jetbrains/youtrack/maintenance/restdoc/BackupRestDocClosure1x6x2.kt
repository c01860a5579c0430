package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

/**
 * Documents listing backup files; the response sample comes from a JSON file in the container.
 */
internal class BackupRestDocClosure1x6x2(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
    override fun invoke(getAll: GapMethodDocRef) {
        getAll.doc { "Get the list of all available backup files." }
        getAll.permissions { "Requires Low-level Admin Read permission." }
        getAll.sample {
            // The &amp; is an XML escape, so the rendered sample shows a plain ampersand; $top=3
            // caps the sample at three backups.
            uri { "https://example.com/youtrack/api/admin/databaseBackup/backups?fields=creationDate,file,error,link,name,size,id&amp;\$top=3" }
            responseBody { container.readFile("get-dbbackups-backups-response.json") }
        }
    }
}
