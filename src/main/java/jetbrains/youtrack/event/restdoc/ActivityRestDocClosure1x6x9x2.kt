/*
 * Supplies a fixed description of added values as the documentation text, ignoring the builder it
 * is given and returning the string typed as Any.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x6x9x2 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "Single value or the list of values which were added to a property of the target entity."
    }
}
