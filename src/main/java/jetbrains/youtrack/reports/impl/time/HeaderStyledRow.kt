/*
 * Gives data rows two default cell styling functions, one for header cells and one for total
 * cells.
 */
package jetbrains.youtrack.reports.impl.time

import org.apache.poi.xssf.streaming.SXSSFCell

internal interface HeaderStyledRow : DataRow {
    val headerCellStyle: (SXSSFCell) -> Unit get() = HeaderStyledRowDefaultImplsClosure(this)
    val totalCellStyle: (SXSSFCell) -> Unit get() = HeaderStyledRowDefaultImplsClosure2(this)
}
