/*
 * Returns fixed text about the timestamp of an issue being reopened after it was resolved, and
 * ignores the builder argument.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x12x3x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "Timestamp of the moment when a previously resolved issue becomes unresolved again. For example, a user reopens a fixed issue."

    }
}
