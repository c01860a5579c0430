/*
 * Each call wraps the given token stream in a new light German stemming filter from Lucene.
 */
package jetbrains.youtrack.textindex.analysis

import org.apache.lucene.analysis.TokenStream
import org.apache.lucene.analysis.de.GermanLightStemFilter

internal object GenericAnalyzerCompanionStemFiltersClosure1x2 : (TokenStream) -> GermanLightStemFilter {
    override fun invoke(it: TokenStream): GermanLightStemFilter {
        return GermanLightStemFilter(it)
    }
}
