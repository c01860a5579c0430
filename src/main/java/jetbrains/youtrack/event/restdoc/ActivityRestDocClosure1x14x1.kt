/*
 * Returns a raw multiline description of changes to simple-type attributes; because trimIndent is
 * not called, the leading newline and indentation stay in the returned text.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x14x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return """
            Represents the change in attributes of a simple type in the target entity:
            Issue, IssueComment, WorkItem, IssueAttachment.
            """
    }
}
