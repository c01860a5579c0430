/*
 * Supplies the description of the search-suggestions entity; the builder argument is ignored and
 * the same constant string is always returned.
 */
package jetbrains.youtrack.search.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object SearchAssistRestDocClosure1x1x1 : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "Represents the list of search suggestions for the currently entered search query."
  }
}
