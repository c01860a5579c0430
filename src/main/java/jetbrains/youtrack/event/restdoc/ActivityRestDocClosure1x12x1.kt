/*
 * Returns a fixed sentence describing an issue-resolution event; the GapDocStringBuilder argument
 * is not used.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x12x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "Represents an event when a user resolves an issue."

    }
}
