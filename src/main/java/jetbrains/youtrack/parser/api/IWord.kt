package jetbrains.youtrack.parser.api

/**
 * One word of a query or command text, with its place in the text (end offset exclusive).
 */
interface IWord {
    val word: String
    val type: WordType
    val startOffset: Int
    val endOffset: Int

    /**
     * Whether the text offset (a caret) lies in the word or right after it.
     */
    fun containsPosition(position: Int): Boolean = position in startOffset..endOffset
}
