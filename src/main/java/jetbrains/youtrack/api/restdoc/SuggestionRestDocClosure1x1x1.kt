/*
 * Returns a fixed text describing query suggestions and ignores the GapDocStringBuilder argument
 * it receives.
 */
package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object SuggestionRestDocClosure1x1x1 : (GapDocStringBuilder) -> Any {
  override fun invoke(doc: GapDocStringBuilder): Any = "Represents query suggestion."
}
