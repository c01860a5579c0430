package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion

/**
 * Reads completionEnd from a Suggestion; null passes through unchanged to the documentation.
 */
internal object SuggestionRestDocClosure1x1x4 : (Suggestion) -> Int? {
    override fun invoke(receiver: Suggestion): Int? = receiver.completionEnd
}
