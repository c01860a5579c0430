package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Reads suffix; null is passed through.
 */
internal object SuggestionRestDocClosure1x1x18 : (Suggestion) -> String? {
  override fun invoke(suggestion: Suggestion): String? = suggestion.suffix
}
