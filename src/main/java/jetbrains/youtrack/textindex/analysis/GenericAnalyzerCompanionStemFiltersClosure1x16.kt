package jetbrains.youtrack.textindex.analysis

import org.apache.lucene.analysis.TokenStream
import org.apache.lucene.analysis.ar.ArabicStemFilter

/**
 * Each call wraps the given token stream in a new Lucene Arabic stemming filter.
 */
internal object GenericAnalyzerCompanionStemFiltersClosure1x16 : (TokenStream) -> ArabicStemFilter {
    override fun invoke(it: TokenStream): ArabicStemFilter {
        return ArabicStemFilter(it)
    }
}
