package jetbrains.youtrack.textindex.analysis.ru

import org.apache.lucene.analysis.ru.RussianLightStemmer

/**
 * Light stemming of Russian words in place: the case endings are cut off and the stem normalized.
 */
class RussianStemmer {
    private val stemmer = RussianLightStemmer()

    /**
     * Stems the first len chars of s in place and returns the new length, never more than len.
     */
    fun stem(s: CharArray, len: Int): Int = stemmer.stem(s, len)
}
