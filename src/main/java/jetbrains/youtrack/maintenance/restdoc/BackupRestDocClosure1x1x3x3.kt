/*
 * Yields the fixed text describing when an error occurred, ignoring the given builder argument.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object BackupRestDocClosure1x1x3x3: (GapDocStringBuilder) -> Any {
  override fun invoke(doc: GapDocStringBuilder): Any {
    return "Date and time when the error appeared."
  }
}
