/*
 * Picks the header and total row writers by line grouping: work-item reports get their own row
 * classes, and others get the generic ones driven by the export context.
 */
package jetbrains.youtrack.reports.impl.time.simple.export

import jetbrains.youtrack.reports.impl.time.DataRow
import jetbrains.youtrack.reports.impl.time.simple.ByWorkItemGrouping
import jetbrains.youtrack.reports.impl.time.simple.TimeReportDataView

internal fun newHeaderRow(data: TimeReportDataView, exportContext: TimeReportExportContext): DataRow {
  return if (exportContext.lineGrouping == ByWorkItemGrouping)
    WorkItemViewHeaderRow(exportContext)
  else
    HeaderRow(data, exportContext)
}

/**
 * Uses the same grouping test as newHeaderRow, so a report's total row comes from the same family
 * as its header.
 */
internal fun newTotalRow(data: TimeReportDataView, exportContext: TimeReportExportContext): DataRow {
  return if (exportContext.lineGrouping == ByWorkItemGrouping)
    WorkItemViewTotalRow(data)
  else
    TotalRow(data, exportContext)
}
