/*
 * Returns a fixed text about the prefix inserted before the option, ignoring the builder.
 */
package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object SuggestionRestDocClosure1x1x17x2 : (GapDocStringBuilder) -> Any {
  override fun invoke(doc: GapDocStringBuilder): Any = "Prefix that should be inserted before the option."
}
