package jetbrains.youtrack.parser.impl

import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.parser.api.WordType

/**
 * Splits query and command texts into words and joins words back into text.
 *
 * A word is a run of letters and digits, a run of whitespace, or a single other character. With
 * [punctuationInWords] only whitespace separates words. With [quotes] a text in double quotes or in braces
 * (up to the closing character or the end of the text) is one word, quotes included.
 */
object WordStringUtil {
    private class Word(override val word: String, override val type: WordType,
                       override val startOffset: Int, override val endOffset: Int) : IWord {
        override fun toString(): String = word
    }

    @JvmStatic
    @JvmOverloads
    fun toWords(text: String, punctuationInWords: Boolean = false, quotes: Boolean = false): List<IWord> {
        val result = ArrayList<IWord>()
        var i = 0
        val n = text.length
        while (i < n) {
            val c = text[i]
            val start = i
            val type: WordType
            if (Character.isWhitespace(c)) {
                while (i < n && Character.isWhitespace(text[i])) i++
                type = WordType.SPACE
            } else if (quotes && (c == '"' || c == '{')) {
                val close = if (c == '"') '"' else '}'
                i = text.indexOf(close, i + 1).let { if (it < 0) n else it + 1 }
                type = WordType.QUOTED
            } else if (punctuationInWords || Character.isLetterOrDigit(c)) {
                while (i < n && !Character.isWhitespace(text[i]) &&
                        (punctuationInWords || Character.isLetterOrDigit(text[i]))) i++
                type = WordType.WORD
            } else {
                i++
                type = WordType.PUNCTUATION
            }
            result.add(Word(text.substring(start, i), type, start, i))
        }
        return result
    }

    /**
     * The text of the words from [start] to [end], both included.
     */
    @JvmStatic
    fun toString(words: List<IWord>, start: Int, end: Int): String {
        val builder = StringBuilder()
        for (i in start..minOf(end, words.size - 1)) {
            builder.append(words[i].word)
        }
        return builder.toString()
    }

    /**
     * The words from [start] to [end], both included, as strings; null when the range holds no word.
     */
    @JvmStatic
    fun toStrings(words: List<IWord>, start: Int, end: Int): List<String>? {
        if (start < 0 || start > end || start >= words.size) {
            return null
        }
        return (start..minOf(end, words.size - 1)).map { words[it].word }
    }

    /**
     * The text offset of the word at [position]; past the last word, the end of the text.
     */
    @JvmStatic
    fun getStartOffset(words: List<IWord>, position: Int): Int = when {
        position < words.size -> words[position].startOffset
        words.isEmpty() -> 0
        else -> words.last().endOffset
    }
}
