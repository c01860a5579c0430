/*
 * Supplies the documentation text for the caret position, which defaults to the end of the query;
 * the builder is unused.
 */
package jetbrains.youtrack.search.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object SearchAssistRestDocClosure1x1x3x1 : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "The current caret position. The end of the current search query by default."
  }
}
