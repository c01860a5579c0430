/*
 * Supplies the description text for updating backup settings. It returns a plain string and
 * ignores the builder.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object BackupRestDocClosure1x5x3x2 : (GapDocStringBuilder) -> Any {
  override operator fun invoke(doc: GapDocStringBuilder): Any {
    return "Update the database backup settings."
  }

}
