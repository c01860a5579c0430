package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Reads caret from a Suggestion; a null caret is returned as is.
 */
internal object SuggestionRestDocClosure1x1x10 : (Suggestion) -> Int? {
  override fun invoke(suggestion: Suggestion): Int? = suggestion.caret
}
