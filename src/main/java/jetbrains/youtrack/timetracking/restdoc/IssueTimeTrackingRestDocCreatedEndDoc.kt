/*
 * Returns constant text for the upper bound of the created-date interval; the passed builder goes
 * unused.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object IssueTimeTrackingRestDocCreatedEndDoc : (GapDocStringBuilder) -> Any {
  override fun invoke(docBuilder: GapDocStringBuilder): Any {
    return "The end timestamp of the interval for work items created date."
  }
}
