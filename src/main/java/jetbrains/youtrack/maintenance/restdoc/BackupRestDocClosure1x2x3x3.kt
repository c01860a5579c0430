/*
 * Gives a fixed description of the backup file name, ignoring the supplied builder.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object BackupRestDocClosure1x2x3x3: (GapDocStringBuilder) -> Any {
  override fun invoke(doc: GapDocStringBuilder): Any {
    return "Name of the backup file."
  }
}
