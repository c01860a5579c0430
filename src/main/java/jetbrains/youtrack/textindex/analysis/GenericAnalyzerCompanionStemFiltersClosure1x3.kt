/*
 * Each call wraps the given token stream in a new light French stemming filter from Lucene.
 */
package jetbrains.youtrack.textindex.analysis

import org.apache.lucene.analysis.TokenStream
import org.apache.lucene.analysis.fr.FrenchLightStemFilter

internal object GenericAnalyzerCompanionStemFiltersClosure1x3 : (TokenStream) -> FrenchLightStemFilter {
    override fun invoke(it: TokenStream): FrenchLightStemFilter {
        return FrenchLightStemFilter(it)
    }
}
