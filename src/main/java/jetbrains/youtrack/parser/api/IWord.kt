package jetbrains.youtrack.parser.api

/**
 * One word of a query or command text, with its place in the text (end offset exclusive).
 */
interface IWord {
    val word: String
    val type: WordType
    val startOffset: Int
    val endOffset: Int
}
