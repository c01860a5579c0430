/*
 * Each call wraps the given token stream in a new light Finnish stemming filter from Lucene.
 */
package jetbrains.youtrack.textindex.analysis

import org.apache.lucene.analysis.TokenStream
import org.apache.lucene.analysis.fi.FinnishLightStemFilter

internal object GenericAnalyzerCompanionStemFiltersClosure1x8 : (TokenStream) -> FinnishLightStemFilter {
    override fun invoke(it: TokenStream): FinnishLightStemFilter {
        return FinnishLightStemFilter(it)
    }
}
