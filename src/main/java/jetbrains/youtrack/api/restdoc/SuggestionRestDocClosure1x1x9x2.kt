/*
 * Singleton function that always returns one fixed description string; the GapDocStringBuilder
 * argument is never read.
 */
package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object SuggestionRestDocClosure1x1x9x2 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "End index of the matched string."
    }
}
