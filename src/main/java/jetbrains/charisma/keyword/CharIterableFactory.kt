package jetbrains.charisma.keyword

import jetbrains.youtrack.parser.api.CharIterable
import jetbrains.youtrack.parser.api.IWord
import org.springframework.stereotype.Component

/**
 * Makes the char sequences that the prefix trees are walked with: a text, a single char, or a run of
 * query words (the last one possibly cut at an offset, e.g. at the caret).
 */
@Component("charIterableFactory")
open class CharIterableFactory {

    fun createCharSequenceIterable(text: CharSequence): CharIterable = TextCharIterable(text)

    fun createSingletonCharIterable(c: Char): CharIterable = TextCharIterable(c.toString())

    /**
     * The words from [from] to [to] (both included); with [lastWordLength] the last word is cut to
     * that many chars.
     */
    @JvmOverloads
    fun createWordsIterable(words: List<IWord>, from: Int, to: Int, lastWordLength: Int = -1): CharIterable {
        val text = StringBuilder()
        for (i in from..to) {
            val word = words[i].word
            text.append(if (i == to && lastWordLength in 0 until word.length) word.substring(0, lastWordLength) else word)
        }
        return TextCharIterable(text)
    }

    private class TextCharIterable(private val text: CharSequence) : CharIterable {
        override fun iterator(): Iterator<Char> = text.iterator()

        override fun reverseIterator(): Iterator<Char> = object : Iterator<Char> {
            private var index = text.length - 1
            override fun hasNext() = index >= 0
            override fun next(): Char {
                if (index < 0) throw NoSuchElementException()
                return text[index--]
            }
        }

        override fun toString(): String = text.toString()
    }
}
