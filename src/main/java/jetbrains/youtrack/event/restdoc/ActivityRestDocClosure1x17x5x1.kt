/*
 * Returns fixed prose describing a previous IssueKey as project plus numberInProject, ignoring the
 * builder argument it receives.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x17x5x1: (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "Returns the previous IssueKey. IssueKey is an object that contains the Project entity and numberInProject attribute."
    }
}
