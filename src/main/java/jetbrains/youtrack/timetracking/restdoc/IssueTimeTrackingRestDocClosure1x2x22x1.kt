/*
 * Provides fixed description text for the issue that a work item is attached to; the builder is
 * ignored.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object IssueTimeTrackingRestDocClosure1x2x22x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any =
        "Stores attributes of the issue to which the work item is attached."
}
