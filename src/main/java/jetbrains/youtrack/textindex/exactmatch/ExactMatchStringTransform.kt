/*
 * Turns a string into space-separated tokens whose chars all pass the imported letter-or-digit
 * test. Each char code, or each hash of two neighbouring chars, is written as a number whose
 * digits are those chars. The phrase methods emit one token per char. The filter methods emit one
 * token per distinct pair.
 */
package jetbrains.youtrack.textindex.exactmatch

import jetbrains.exodus.core.dataStructures.hash.IntHashSet
import jetbrains.youtrack.textindex.analysis.isLetterOrDigit

object ExactMatchStringTransform {

    /**
     * The digit alphabet, in code order; its size is the number base used by appendChar.
     */
    private val nonDelimiters: CharArray = (Char.MIN_VALUE..Char.MAX_VALUE).filter(Char::isLetterOrDigit).toCharArray()
    private val nonDelimitersCount = nonDelimiters.count()
    @JvmStatic
    val nonDelimitersHash = nonDelimiters.fold(31415926) { acc, c -> acc * 31 + c.code }
    @JvmStatic
    val fieldValueSeparator: String get() = " ${nonDelimiters[nonDelimitersCount - 1]} "

    @JvmStatic
    fun charsToSearchablePhrase(chars: String): String = StringBuilder().charsToSearchablePhrase(chars).toString()

    @JvmStatic
    fun charsToSearchablePhraseQuoted(chars: String): String =
        StringBuilder(chars.length * 2 + 3).apply {
            append('"')
            charsToSearchablePhrase(chars)
            append('"')
        }.toString()

    @JvmStatic
    fun charsToSearchableFilter(chars: String): String = StringBuilder(chars.length * 2).charsToSearchableFilter(chars, 1).toString()
    @JvmStatic
    fun charsToSearchableFilter2(chars: String): String = StringBuilder(chars.length * 2).charsToSearchableFilter(chars, 2).toString()
    @JvmStatic
    fun charsToSearchableFilter4(chars: String): String = StringBuilder(chars.length * 2).charsToSearchableFilter(chars, 4).toString()

    private fun StringBuilder.charsToSearchablePhrase(chars: String): StringBuilder {
        chars.forEach { char -> append(' ').appendChar(char.code) }
        return this
    }

    private fun StringBuilder.charsToSearchableFilter(chars: String, distance: Int): StringBuilder {
        val filter = IntHashSet()
        val buff: Array<Char?> = arrayOfNulls(distance)
        chars.forEachIndexed { ind, c ->
            val c1 = buff[(ind + distance - 1) % buff.size]
            if (c1 != null) {
                append(' ')
                val charFilter = hashChars(c1, c)
                // A repeated pair still appends a space but adds no token.
                if (filter.add(charFilter)) {
                    appendChar(charFilter)
                }
            }
            buff[ind % buff.size] = c
        }
        return this
    }

    // Writes the value as digits in base nonDelimitersCount, using non-delimiter chars as digits
    private fun StringBuilder.appendChar(c: Int) {
        // Clearing the sign bit keeps the remainder non-negative; digits come out least
        // significant first, and 0 still writes one digit.
        var remainder = (c and Integer.MAX_VALUE)
        do {
            append(nonDelimiters[remainder % nonDelimitersCount])
            remainder /= nonDelimitersCount
        } while (remainder > 0)
    }

    /**
     * For example, 'a' and 'b' give 97*191+98 = 18625; the largest result, 65535*192, still fits
     * in an Int.
     */
    private fun hashChars(c1: Char, c2: Char): Int = c1.code * 191 + c2.code
}
