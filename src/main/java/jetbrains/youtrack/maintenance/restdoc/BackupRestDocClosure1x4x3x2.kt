/*
 * Supplies the description text for the backup storage location. The builder argument is ignored
 * and a plain string is returned.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object BackupRestDocClosure1x4x3x2 : (GapDocStringBuilder) -> Any {
  override operator fun invoke(doc: GapDocStringBuilder): Any {
    return "The location of the backups storage folder."
  }

}
