package jetbrains.youtrack.reports.impl.distribution

/**
 * Negating the key for descending orders lets one ascending sort serve all four orders.
 */
fun ColumnJson.sortingValue(sortOrder: XdIssueReportSortOrder): Double {
  val ascDesc = when (sortOrder) {
    XdIssueReportSortOrder.COUNT_INDEX_ASC, XdIssueReportSortOrder.DISPLAY_NAME_ASC -> 1
    else -> -1
  }
  // Count orders compare the numeric size, name orders the natural sort index
  val byCount = sortOrder == XdIssueReportSortOrder.COUNT_INDEX_ASC || sortOrder == XdIssueReportSortOrder.COUNT_INDEX_DESC
  // Throws if size is not numeric text.
  return ascDesc * (if (byCount) size.toDouble() else naturalSortIndex.toDouble())
}
