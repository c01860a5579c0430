/*
 * Returns the description of the suggestions list; the builder is accepted to fit the function
 * type but is unused.
 */
package jetbrains.youtrack.search.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object SearchAssistRestDocClosure1x1x9x2 : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "The list of search suggestions for the currently entered search query."
  }
}
