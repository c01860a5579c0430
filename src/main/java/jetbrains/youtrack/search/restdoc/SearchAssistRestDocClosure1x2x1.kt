/*
 * Returns the summary sentence for the search-suggestions resource without reading the builder it
 * receives.
 */
package jetbrains.youtrack.search.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object SearchAssistRestDocClosure1x2x1 : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "Lets you get suggestions for the currently entered search query."
  }
}
