package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Reads prefix; null is passed through.
 */
internal object SuggestionRestDocClosure1x1x16 : (Suggestion) -> String? {
  override fun invoke(suggestion: Suggestion): String? = suggestion.prefix
}
