/*
 * Returns a fixed sentence describing the resource for an issue's work items, independent of the
 * builder argument.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object IssueTimeTrackingRestDocClosure1x1x5x2x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "This resource lets you work with work items in the specific issue."
    }
}
