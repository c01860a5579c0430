/*
 * Returns the fixed text for the suggested option and ignores the builder argument.
 */
package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object SuggestionRestDocClosure1x1x15x2 : (GapDocStringBuilder) -> Any {
  override fun invoke(doc: GapDocStringBuilder): Any = "Suggested option."
}
