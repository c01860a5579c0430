/*
 * Returns constant text describing the work item's date as a UTC Unix timestamp whose time part is
 * midnight; the builder is unused.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object IssueTimeTrackingRestDocClosure1x2x20x2 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any =
        "The date and time that is assigned to the work item. Stored as a Unix timestamp in UTC. The time part is set to midnight for the current date."
}
