/*
 * Supplies the description text for how many backup files are kept. It ignores the builder and
 * returns a plain string.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object BackupRestDocClosure1x4x5x1 : (GapDocStringBuilder) -> Any {
  override operator fun invoke(doc: GapDocStringBuilder): Any {
    return "The number of backup files that should be stored."
  }

}
