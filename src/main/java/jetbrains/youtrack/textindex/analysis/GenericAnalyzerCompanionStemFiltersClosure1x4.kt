/*
 * Each call wraps the given token stream in a new light Spanish stemming filter from Lucene.
 */
package jetbrains.youtrack.textindex.analysis

import org.apache.lucene.analysis.TokenStream
import org.apache.lucene.analysis.es.SpanishLightStemFilter

internal object GenericAnalyzerCompanionStemFiltersClosure1x4 : (TokenStream) -> SpanishLightStemFilter {
    override fun invoke(it: TokenStream): SpanishLightStemFilter {
        return SpanishLightStemFilter(it)
    }
}
