/*
 * Returns the bare type name IssueKey as text; the builder argument goes unused.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x17x5x2: (GapDocStringBuilder) -> Any {
    override fun invoke(returnTypeDoc: GapDocStringBuilder): Any {
        return "IssueKey"
    }
}
