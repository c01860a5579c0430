/*
 * Supplies the description text for the backup archive format and names TAR_GZ and ZIP. The
 * builder is never consulted.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object BackupRestDocClosure1x4x9x1 : (GapDocStringBuilder) -> Any {
  override operator fun invoke(doc: GapDocStringBuilder): Any {
    return "The current selected format of backup files. Supported values are TAR_GZ or ZIP."
  }

}
