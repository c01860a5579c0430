/*
 * Returns the fixed description of the query property; the builder argument plays no part in the
 * result.
 */
package jetbrains.youtrack.search.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object SearchAssistRestDocClosure1x1x7x1 : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "The current search query for which the suggestions are being requested."
  }
}
