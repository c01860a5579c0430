/*
 * Supplies the resource-level description text for backup settings. The returned string ends with
 * one space.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object BackupRestDocClosure1x5x1 : (GapDocStringBuilder) -> Any {
  override operator fun invoke(doc: GapDocStringBuilder): Any {
    return "This resource lets you configure settings of the database backup. "
  }

}
