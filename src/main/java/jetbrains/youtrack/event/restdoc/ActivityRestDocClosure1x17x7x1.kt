/*
 * Returns fixed prose about the new IssueKey, mirroring the previous-key text; the builder
 * argument is never read.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x17x7x1: (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "Returns the new IssueKey. IssueKey is an object that contains the Project entity and numberInProject attribute."
    }
}
