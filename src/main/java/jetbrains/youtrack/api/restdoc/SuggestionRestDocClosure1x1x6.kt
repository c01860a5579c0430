package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Reads matchingStart from a Suggestion; null passes through unchanged to the documentation.
 */
internal object SuggestionRestDocClosure1x1x6 : (Suggestion) -> Int? {
    override fun invoke(receiver: Suggestion): Int? = receiver.matchingStart
}
