/*
 * Writes the creation description as two paragraphs in this order: the summary first, then the
 * mandatory attributes note.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.p

object CreateAgileDoc: (GapDocStringBuilder) -> Unit {
  override fun invoke(builder: GapDocStringBuilder) {
    builder.p(CreateAgileSummaryDoc)
    builder.p(CreateAgileMandatoryDoc)
  }
}
