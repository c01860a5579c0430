/*
 * Registers the REST documentation of the Suggestion entity in a GapDocContainer: a doc for the
 * entity, then thirteen properties, each with its own doc. It holds no state, so every invoke adds
 * the same entries to the container it is given.
 */
package jetbrains.youtrack.api.restdoc

import jetbrains.youtrack.api.rest.Suggestion
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

/**
 * Documents the query suggestion entity.
 */
internal object SuggestionRestDocClosure : (GapDocContainer) -> Unit {
    /**
     * All names and texts come from the SuggestionRestDocClosure1x1x* values, referenced in the
     * order they appear here.
     */
    override fun invoke(container: GapDocContainer) {
        container.entity<Suggestion> {
            doc(SuggestionRestDocClosure1x1x1)
            // Each of the first nine properties gets a primary entry before its doc; the numbering
            // pairs a property value with the x1 and x2 values after it, as 1x1x2 with 1x1x3x1 and
            // 1x1x3x2.
            property(SuggestionRestDocClosure1x1x2) {
                primary(SuggestionRestDocClosure1x1x3x1)
                doc(SuggestionRestDocClosure1x1x3x2)
            }
            property(SuggestionRestDocClosure1x1x4) {
                primary(SuggestionRestDocClosure1x1x5x1)
                doc(SuggestionRestDocClosure1x1x5x2)
            }
            property(SuggestionRestDocClosure1x1x6) {
                primary(SuggestionRestDocClosure1x1x7x1)
                doc(SuggestionRestDocClosure1x1x7x2)
            }
            property(SuggestionRestDocClosure1x1x8) {
                primary(SuggestionRestDocClosure1x1x9x1)
                doc(SuggestionRestDocClosure1x1x9x2)
            }
            property(SuggestionRestDocClosure1x1x10) {
                primary(SuggestionRestDocClosure1x1x11x1)
                doc(SuggestionRestDocClosure1x1x11x2)
            }
            property(SuggestionRestDocClosure1x1x12) {
                primary(SuggestionRestDocClosure1x1x13x1)
                doc(SuggestionRestDocClosure1x1x13x2)
            }
            property(SuggestionRestDocClosure1x1x14) {
                primary(SuggestionRestDocClosure1x1x15x1)
                doc(SuggestionRestDocClosure1x1x15x2)
            }
            property(SuggestionRestDocClosure1x1x16) {
                primary(SuggestionRestDocClosure1x1x17x1)
                doc(SuggestionRestDocClosure1x1x17x2)
            }
            property(SuggestionRestDocClosure1x1x18) {
                primary(SuggestionRestDocClosure1x1x19x1)
                doc(SuggestionRestDocClosure1x1x19x2)
            }
            // The last four properties get only a doc and no primary entry.
            property(SuggestionRestDocClosure1x1x20) {
                doc(SuggestionRestDocClosure1x1x21x1)
            }
            property(SuggestionRestDocClosure1x1x22) {
                doc(SuggestionRestDocClosure1x1x23x1)
            }
            property(SuggestionRestDocClosure1x1x24) {
                doc(SuggestionRestDocClosure1x1x25x1)
            }
            property(SuggestionRestDocClosure1x1x26) {
                doc(SuggestionRestDocClosure1x1x27x1)
            }
        }
    }
}
