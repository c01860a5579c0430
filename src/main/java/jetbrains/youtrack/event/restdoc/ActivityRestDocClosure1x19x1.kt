/*
 * Returns fixed text, with an HTML code element, describing a change to an IssueComment's
 * attachments; builder unused.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x19x1: (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "Represents a change in the <code>attachments</code> attribute of an IssueComment."
    }
}
