/*
 * Yields a fixed description of attachment-list changes and ignores the builder passed in.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x9x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(p1: GapDocStringBuilder): Any = "Represents a change in the list of attachments of an issue."
}
