/*
 * Wraps the given token stream in a new Snowball stemming filter for Dutch.
 */
package jetbrains.youtrack.textindex.analysis

import org.apache.lucene.analysis.TokenStream
import org.apache.lucene.analysis.snowball.SnowballFilter

internal object GenericAnalyzerCompanionStemFiltersClosure1x7 : (TokenStream) -> SnowballFilter {
    override fun invoke(it: TokenStream): SnowballFilter {
        // The stemmer is found by this exact name at runtime, so changing the string can break
        // analysis.
        return SnowballFilter(it, "Dutch")
    }
}
