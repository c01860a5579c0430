/*
 * Each call wraps the given token stream in a new light Portuguese stemming filter from Lucene,
 * keeping no state between calls.
 */
package jetbrains.youtrack.textindex.analysis

import org.apache.lucene.analysis.TokenStream
import org.apache.lucene.analysis.pt.PortugueseLightStemFilter

internal object GenericAnalyzerCompanionStemFiltersClosure1x5 : (TokenStream) -> PortugueseLightStemFilter {
    override fun invoke(it: TokenStream): PortugueseLightStemFilter {
        return PortugueseLightStemFilter(it)
    }
}
