/*
 * Supplies the write-permission text. The parameter named permissions is never read, and a plain
 * string is returned.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object BackupRestDocClosure1x5x3x1 : (GapDocStringBuilder) -> Any {
  override operator fun invoke(permissions: GapDocStringBuilder): Any {
    return "Requires Low-level Admin Write permission."
  }

}
