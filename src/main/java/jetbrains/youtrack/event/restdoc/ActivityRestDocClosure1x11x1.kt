/*
 * Returns a fixed sentence describing an issue-creation event and ignores the builder argument.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x11x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "Represents an event when a user creates a new issue."

    }
}
