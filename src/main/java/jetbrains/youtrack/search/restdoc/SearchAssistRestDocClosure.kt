/*
 * Registers documentation for SearchSuggestions: an entity block with a doc and five documented
 * properties, then a resource block at "search/assist" with a doc, a title and a create section.
 */
package jetbrains.youtrack.search.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.search.rest.SearchSuggestions

/**
 * Documents the search suggestions entity and the "search/assist" resource that answers with it.
 */
internal object SearchAssistRestDocClosure : (GapDocContainer) -> Unit {
    override fun invoke(container: GapDocContainer) {
        // Each property is paired with its own doc constant; the fourth also gets a primary entry
        // before its doc.
        container.entity<SearchSuggestions> {
            doc(SearchAssistRestDocClosure1x1x1)
            property(SearchAssistRestDocClosure1x1x2) {
                doc(SearchAssistRestDocClosure1x1x3x1)
            }
            property(SearchAssistRestDocClosure1x1x4) {
                doc(SearchAssistRestDocClosure1x1x5x1)
            }
            property(SearchAssistRestDocClosure1x1x6) {
                doc(SearchAssistRestDocClosure1x1x7x1)
            }
            property(SearchAssistRestDocClosure1x1x8) {
                primary(SearchAssistRestDocClosure1x1x9x1)
                doc(SearchAssistRestDocClosure1x1x9x2)
            }
            property(SearchAssistRestDocClosure1x1x10) {
                doc(SearchAssistRestDocClosure1x1x11x1)
            }
        }
        container.resource<SearchSuggestions>("search/assist") {
            doc(SearchAssistRestDocClosure1x2x1)
            title(SearchAssistRestDocClosure1x2x2)
            // The create section is built from the same container that is being filled.
            create(SearchAssistRestDocClosure1x2x3(container))
        }
    }
}
