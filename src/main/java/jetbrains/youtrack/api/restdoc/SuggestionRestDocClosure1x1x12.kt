package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Reads description; null is passed through.
 */
internal object SuggestionRestDocClosure1x1x12 : (Suggestion) -> String? {
  override fun invoke(suggestion: Suggestion): String? = suggestion.description
}
