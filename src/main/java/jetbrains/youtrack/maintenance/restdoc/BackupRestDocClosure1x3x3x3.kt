/*
 * Returns a fixed HTML sentence documenting a boolean running-state field; the builder argument is
 * ignored.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object BackupRestDocClosure1x3x3x3 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "If <code>true</code>, the backup is currently running. Otherwise, <code>false</code>"
    }
}
