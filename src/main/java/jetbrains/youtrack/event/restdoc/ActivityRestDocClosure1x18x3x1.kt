/*
 * Returns fixed text describing entities removed from an attribute of the target entity; the
 * builder is ignored.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x18x3x1: (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "The list of entities that are removed from an attribute in the target entity."
    }
}
