/*
 * Each call wraps the given token stream in a new light Italian stemming filter from Lucene.
 */
package jetbrains.youtrack.textindex.analysis

import org.apache.lucene.analysis.TokenStream
import org.apache.lucene.analysis.it.ItalianLightStemFilter

internal object GenericAnalyzerCompanionStemFiltersClosure1x6 : (TokenStream) -> ItalianLightStemFilter {
    override fun invoke(it: TokenStream): ItalianLightStemFilter {
        return ItalianLightStemFilter(it)
    }
}
