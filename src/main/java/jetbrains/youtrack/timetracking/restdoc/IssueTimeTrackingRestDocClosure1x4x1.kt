/*
 * Returns a fixed summary of the work items resource; the builder argument is not used.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object IssueTimeTrackingRestDocClosure1x4x1 : (GapDocStringBuilder) -> String {
    override fun invoke(doc: GapDocStringBuilder): String = "Resource that provides access to work items."
}
