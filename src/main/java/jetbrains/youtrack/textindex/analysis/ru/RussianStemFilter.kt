/*
 * Lucene token filter that stems each token from the wrapped stream in place with RussianStemmer.
 * Tokens flagged as keywords pass through unchanged.
 */
package jetbrains.youtrack.textindex.analysis.ru

import org.apache.lucene.analysis.TokenFilter
import org.apache.lucene.analysis.TokenStream
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute
import org.apache.lucene.analysis.tokenattributes.KeywordAttribute

class RussianStemFilter(input: TokenStream) : TokenFilter(input) {
    private val stemmer = RussianStemmer()
    private val termAtt = addAttribute(CharTermAttribute::class.java)
    private val keywordAttr = addAttribute(KeywordAttribute::class.java)

    override fun incrementToken(): Boolean {
        if (!input.incrementToken()) {
            return false
        }
        if (!keywordAttr.isKeyword) {
            val cs = termAtt.buffer()
            // The stemmer works directly on the term's own buffer and returns the shortened
            // length. setLength then cuts the term to that length.
            val newlen = stemmer.stem(cs, termAtt.length)
            termAtt.setLength(newlen)
        }
        return true
    }
}
