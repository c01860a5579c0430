package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Reads className; null is passed through.
 */
internal object SuggestionRestDocClosure1x1x26 : (Suggestion) -> String? {
  override fun invoke(suggestion: Suggestion): String? = suggestion.className
}
