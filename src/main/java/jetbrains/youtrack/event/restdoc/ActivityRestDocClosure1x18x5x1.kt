/*
 * Returns fixed text describing entities added to an attribute; the builder parameter is not used.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x18x5x1: (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "The list of entities that are added to an attribute in the target entity."
    }
}
