/*
 * Returns the documentation text for the field that says whether time tracking is enabled; the
 * builder passed in is not used.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object IssueTimeTrackingRestDocClosure1x1x7x2 : Function1<GapDocStringBuilder, Any> {
    override fun invoke(builder: GapDocStringBuilder) =
        "Indicates whether the time tracking is enabled in the project that the issue belongs to."
}
