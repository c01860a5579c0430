/*
 * Returns a fixed text naming the suggestion's group; the GapDocStringBuilder argument goes
 * unused.
 */
package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object SuggestionRestDocClosure1x1x21x1 : (GapDocStringBuilder) -> Any {
  override fun invoke(doc: GapDocStringBuilder): Any = "Name of the group for the suggestion."
}
