/*
 * Returns the fixed summary for listing work items by search query, and states that a missing
 * query returns work items from all issues.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object IssueTimeTrackingRestDocClosure1x4x2x1 : (GapDocStringBuilder) -> String {
    override fun invoke(doc: GapDocStringBuilder): String {
        return "Get all work items that belong to issues that match a search query. " +
                "If the query is not provided, all work items from all issues are returned."
    }
}
