/*
 * Wraps the given token stream in a new Snowball stemming filter for Turkish.
 */
package jetbrains.youtrack.textindex.analysis

import org.apache.lucene.analysis.TokenStream
import org.apache.lucene.analysis.snowball.SnowballFilter

internal object GenericAnalyzerCompanionStemFiltersClosure1x17 : (TokenStream) -> SnowballFilter {
    override fun invoke(it: TokenStream): SnowballFilter {
        // SnowballFilter looks up its stemmer by this name at runtime, so a misspelt name fails
        // only when invoke runs.
        return SnowballFilter(it, "Turkish")
    }
}
