/*
 * Returns the type name IssueKey as plain text, same as the previous-key counterpart.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x17x7x2: (GapDocStringBuilder) -> Any {
    override fun invoke(returnTypeDoc: GapDocStringBuilder): Any {
        return "IssueKey"
    }
}
