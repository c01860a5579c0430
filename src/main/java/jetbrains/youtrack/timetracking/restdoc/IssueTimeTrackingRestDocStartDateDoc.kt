/*
 * Returns constant text for the lower bound of the work item date interval, ignoring its builder.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object IssueTimeTrackingRestDocStartDateDoc : (GapDocStringBuilder) -> Any {
  override fun invoke(docBuilder: GapDocStringBuilder): Any {
    return "The start date of the interval for work items date."
  }
}
