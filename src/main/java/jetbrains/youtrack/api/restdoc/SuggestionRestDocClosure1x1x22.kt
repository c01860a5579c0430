package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Reads icon; null is passed through and no boolean flag is paired with it.
 */
internal object SuggestionRestDocClosure1x1x22 : (Suggestion) -> String? {
  override fun invoke(suggestion: Suggestion): String? = suggestion.icon
}
