/*
 * Returns a fixed text about the caret position after insertion; the builder argument goes unused.
 */
package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object SuggestionRestDocClosure1x1x11x2 : (GapDocStringBuilder) -> Any {
  override fun invoke(doc: GapDocStringBuilder): Any = "Position of the caret after insertion."
}
