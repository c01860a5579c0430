/*
 * Wraps a token stream so that width variants of CJK characters are normalized first and adjacent
 * CJK characters are then joined into bigrams.
 */
package jetbrains.youtrack.textindex.analysis

import org.apache.lucene.analysis.TokenStream
import org.apache.lucene.analysis.cjk.CJKBigramFilter
import org.apache.lucene.analysis.cjk.CJKWidthFilter

internal object GenericAnalyzerCompanionStemFiltersCjkClosure1x1 : (TokenStream) -> CJKBigramFilter {
    override fun invoke(it: TokenStream): CJKBigramFilter {
        // The width filter sits inside so the bigram filter only sees normalized characters.
        return CJKBigramFilter(CJKWidthFilter(it))
    }
}
