/*
 * Returns a fixed sentence describing a backup error; the passed builder is never read.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object BackupRestDocClosure1x1x1: (GapDocStringBuilder) -> Any {
  override fun invoke(doc: GapDocStringBuilder): Any {
    return "Represents an error that appeared during the backup."
  }
}
