/*
 * Holds the export settings that time-report rows read: the line grouping, which optional columns
 * appear, the work type and field names, and a URL getter. Each derived flag below is recomputed
 * from these values on every read.
 */
package jetbrains.youtrack.reports.impl.time.simple.export

import jetbrains.youtrack.reports.impl.time.simple.ByIssueGrouping
import jetbrains.youtrack.reports.impl.time.simple.ByProjectGrouping
import jetbrains.youtrack.reports.impl.time.simple.LineGrouping

data class TimeReportExportContext(
  val lineGrouping: LineGrouping,
  val showWorkTypes: Boolean,
  val showRemainingTime: Boolean,
  val workTypes: List<String>,
  val fieldNames: List<String>,
  val hasGrouping: Boolean,
  val isWorkItemGrouping: Boolean,
  val urlGetter: () -> String?
) {
  /**
   * Group totals carry an estimation only when rows are not grouped by work item.
   */
  val showGroupEstimation get() = !isWorkItemGrouping

  fun isIssueView() = lineGrouping == ByIssueGrouping

  /**
   * Only issue and project lines carry their own estimation.
   */
  val showLineEstimation get() =
    lineGrouping == ByIssueGrouping || lineGrouping == ByProjectGrouping
}
