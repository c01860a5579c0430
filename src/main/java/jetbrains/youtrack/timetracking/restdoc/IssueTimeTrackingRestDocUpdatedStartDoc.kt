/*
 * Returns constant text for the lower bound of the updated-date interval; the passed builder goes
 * unused.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object IssueTimeTrackingRestDocUpdatedStartDoc : (GapDocStringBuilder) -> Any {
  override fun invoke(docBuilder: GapDocStringBuilder): Any {
    return "The start timestamp of the interval for work items updated date."
  }
}
