/*
 * Gives data rows a default styling function for streamed spreadsheet cells.
 */
package jetbrains.youtrack.reports.impl.time

import org.apache.poi.xssf.streaming.SXSSFCell

internal interface GroupStyledRow : DataRow {
    val groupCellStyle: (SXSSFCell) -> Unit get() = GroupStyledRowDefaultImplsClosure(this)
}
