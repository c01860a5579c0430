/*
 * Returns fixed text about the timestamp when an issue is resolved; the builder argument is
 * ignored.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x12x5x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "Timestamp of the moment when a user resolves an issue."

    }
}
