/*
 * Each call wraps the given token stream in a new Lucene Latvian stemming filter.
 */
package jetbrains.youtrack.textindex.analysis

import org.apache.lucene.analysis.TokenStream
import org.apache.lucene.analysis.lv.LatvianStemFilter

internal object GenericAnalyzerCompanionStemFiltersClosure1x15 : (TokenStream) -> LatvianStemFilter {
    override fun invoke(it: TokenStream): LatvianStemFilter {
        return LatvianStemFilter(it)
    }
}
