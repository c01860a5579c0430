/*
 * Returns fixed text introducing the backup status resource; like its siblings it ignores the
 * builder.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object BackupRestDocClosure1x4x17x4x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "This resource lets you get the status of the back up process."
    }
}
