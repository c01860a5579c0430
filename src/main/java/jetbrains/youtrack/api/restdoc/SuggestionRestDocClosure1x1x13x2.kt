/*
 * Returns a fixed text describing the suggested item's description; the builder argument goes
 * unused.
 */
package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object SuggestionRestDocClosure1x1x13x2 : (GapDocStringBuilder) -> Any {
  override fun invoke(doc: GapDocStringBuilder): Any = "Description of the suggested item."
}
