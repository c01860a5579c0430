package jetbrains.youtrack.parser.api

/**
 * Kinds of the words that a query or a command is split into.
 */
enum class WordType {
    WORD, SPACE, PUNCTUATION, QUOTED
}
