/*
 * Returns the documentation text that describes a work item; the builder argument is not used.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object IssueTimeTrackingRestDocClosure1x2x1 : Function1<GapDocStringBuilder, Any> {
    override fun invoke(builder: GapDocStringBuilder) = "Represents a work item in an issue."
}
