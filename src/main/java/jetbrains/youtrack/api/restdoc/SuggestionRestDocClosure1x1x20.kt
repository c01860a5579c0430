package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Reads group; unlike the fields above, no boolean flag object is paired with it here.
 */
internal object SuggestionRestDocClosure1x1x20 : (Suggestion) -> String? {
  override fun invoke(suggestion: Suggestion): String? = suggestion.group
}
