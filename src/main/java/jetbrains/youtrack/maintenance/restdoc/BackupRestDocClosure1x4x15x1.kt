/*
 * Returns fixed text describing who is notified of backup failures; the builder is never
 * consulted.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object BackupRestDocClosure1x4x15x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "The list of users who get notifications about backup failures."
    }
}
