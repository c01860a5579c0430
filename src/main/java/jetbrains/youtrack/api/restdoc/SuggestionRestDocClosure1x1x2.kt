package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Reads completionStart for the docs; null passes through unchanged because the return type is
 * nullable.
 */
internal object SuggestionRestDocClosure1x1x2 : (Suggestion) -> Int? {
  override fun invoke(suggestion: Suggestion): Int? = suggestion.completionStart
}
