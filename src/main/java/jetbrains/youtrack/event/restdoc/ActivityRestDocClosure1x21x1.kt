/*
 * Returns a one-sentence description of tag-list changes on an issue, ignoring the builder
 * argument.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x21x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "Represents a change in the list of tags of an issue."
    }
}
