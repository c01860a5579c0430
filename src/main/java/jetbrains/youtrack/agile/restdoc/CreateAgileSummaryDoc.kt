/*
 * Returns the one-sentence summary used as the first paragraph of the creation doc.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object CreateAgileSummaryDoc: (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
     return "Create a new agile board."
  }
}
