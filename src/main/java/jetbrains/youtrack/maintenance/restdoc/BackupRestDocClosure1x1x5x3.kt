/*
 * Produces a constant description string for the error message; the builder parameter goes unused.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object BackupRestDocClosure1x1x5x3: (GapDocStringBuilder) -> Any {
  override fun invoke(doc: GapDocStringBuilder): Any {
    return "Description of the error."
  }
}
