/*
 * Returns the fixed description of the search context and ignores the builder it is given.
 */
package jetbrains.youtrack.search.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object SearchAssistRestDocClosure1x1x11x1 : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "The current search context."
  }
}
