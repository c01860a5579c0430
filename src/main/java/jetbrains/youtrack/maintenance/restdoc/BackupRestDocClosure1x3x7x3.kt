/*
 * Returns fixed documentation text for the backup error field, noting that null means no error;
 * the builder goes unused.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object BackupRestDocClosure1x3x7x3 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "The error that appeared during the previous backup process. Returns <code>null</code>, if there was no error."
    }
}
