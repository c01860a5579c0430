package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Reads auxiliaryIcon; null is passed through.
 */
internal object SuggestionRestDocClosure1x1x24 : (Suggestion) -> String? {
  override fun invoke(suggestion: Suggestion): String? = suggestion.auxiliaryIcon
}
