/*
 * Returns fixed HTML text describing the cancelled flag of the last backup; the builder argument
 * is never read.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object BackupRestDocClosure1x3x5x3 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "If <code>true</code>, the last back up operation was cancelled. Otherwise, <code>false</code>."
    }
}
