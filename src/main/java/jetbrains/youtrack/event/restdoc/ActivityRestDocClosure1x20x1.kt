/*
 * Returns fixed description text for the activity item that tracks changes to an issue link's set
 * of issues; the builder argument is ignored.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x20x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        // No trimIndent is applied, so the text keeps its leading newline and source indentation.
        return """
            Represents a change in the <code>issues</code> attribute of an IssueLink entity.
            That is, each issue has the <code>links</code> attribute that contains an array of IssueLink entities.
            Each of them represents a link between the target issue and a collection of issues.
            For example, a set of issues to which the target one is linked as "Duplicated by".
            The change in the list of these issues is represented by <code>LinksActivityItem</code> entity.
            """
    }
}
