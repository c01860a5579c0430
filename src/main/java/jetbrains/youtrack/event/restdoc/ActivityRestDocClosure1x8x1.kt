/*
 * Returns a constant description of entity creation or deletion activity; the builder argument
 * goes unread.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x8x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(p1: GapDocStringBuilder): Any = "Represents an action when an entity is created or deleted in an issue. For example, a new comment is created in the issue."
}
