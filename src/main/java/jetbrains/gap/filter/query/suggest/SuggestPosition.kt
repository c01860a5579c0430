/*
 * The typed text being completed, with the start and finish of the range it replaces.
 */
package jetbrains.gap.filter.query.suggest

data class SuggestPosition(
        val matchedText: String,
        val start: Int,
        val finish: Int) {

    /**
     * Strips one leading '{' from the text only; start and finish stay unchanged.
     */
    fun chopBrace(): SuggestPosition =
            if (matchedText.startsWith('{')) SuggestPosition(matchedText.substring(1), start, finish)
            else this
}
