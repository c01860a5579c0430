/*
 * Returns the description of the flag that decides whether the hide-unresolved setting applies to
 * suggestions; the builder parameter is not read.
 */
package jetbrains.youtrack.search.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object SearchAssistRestDocClosure1x1x5x1 : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "When false, the Hide unresolved issues setting is taken into account for creating search suggestions. When true, this setting is ignored. True when the currently entered search query concerns a state-type field."
  }
}
