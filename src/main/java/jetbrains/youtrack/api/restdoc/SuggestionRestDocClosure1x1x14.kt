package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Reads option; null is passed through.
 */
internal object SuggestionRestDocClosure1x1x14 : (Suggestion) -> String? {
  override fun invoke(suggestion: Suggestion): String? = suggestion.option
}
