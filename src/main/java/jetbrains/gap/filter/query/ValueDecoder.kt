package jetbrains.gap.filter.query

/**
 * Names and values of a filter query are written as they are when they are plain words, else in
 * braces ({In Progress}) with '\' before each '}' or '\' inside, or in double quotes.
 */
object ValueDecoder {
    private val plainWord = Regex("[^\\s\"{}():,#.\\\\]+(\\.[^\\s\"{}():,#.\\\\]+)*")
    private val keywords = setOf("and", "or", "not")

    /**
     * Whether the value must be written in braces.
     */
    fun isComplex(value: String): Boolean =
        !plainWord.matches(value) || value.startsWith("#") || value.lowercase() in keywords

    /**
     * The text to put between the braces.
     */
    fun escape(value: String): String = value.replace("\\", "\\\\").replace("}", "\\}")

    /**
     * The name or value that a token of the query stands for: braces or quotes and escapes taken
     * off; an unclosed brace or quote counts as closed at the end.
     */
    fun decode(token: String): String {
        val close = when {
            token.startsWith("{") -> '}'
            token.startsWith("\"") -> '"'
            else -> return token
        }
        val body = if (token.length > 1 && token.endsWith(close) && !isEscaped(token, token.length - 1))
            token.substring(1, token.length - 1) else token.substring(1)
        val result = StringBuilder(body.length)
        var i = 0
        while (i < body.length) {
            val c = body[i]
            if (c == '\\' && i + 1 < body.length) {
                result.append(body[i + 1])
                i += 2
            } else {
                result.append(c)
                i++
            }
        }
        return result.toString()
    }

    private fun isEscaped(token: String, index: Int): Boolean {
        var backslashes = 0
        var i = index - 1
        while (i > 0 && token[i] == '\\') {
            backslashes++
            i--
        }
        return backslashes % 2 == 1
    }
}
