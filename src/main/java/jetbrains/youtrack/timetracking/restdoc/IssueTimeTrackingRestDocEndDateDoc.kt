/*
 * Returns constant text for the upper bound of the work item date interval, ignoring its builder.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object IssueTimeTrackingRestDocEndDateDoc : (GapDocStringBuilder) -> Any {
  override fun invoke(docBuilder: GapDocStringBuilder): Any {
    return "The end date of the interval for work items date."
  }
}
