/*
 * Each call wraps the given token stream in a new light Swedish stemming filter from Lucene.
 */
package jetbrains.youtrack.textindex.analysis

import org.apache.lucene.analysis.TokenStream
import org.apache.lucene.analysis.sv.SwedishLightStemFilter

internal object GenericAnalyzerCompanionStemFiltersClosure1x9 : (TokenStream) -> SwedishLightStemFilter {
    override fun invoke(it: TokenStream): SwedishLightStemFilter {
        return SwedishLightStemFilter(it)
    }
}
