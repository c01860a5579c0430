/*
 * Rows marked as last line get a cell styling function; all other rows get null.
 */
package jetbrains.youtrack.reports.impl.time

import org.apache.poi.xssf.streaming.SXSSFCell

internal interface LineStyledRow : DataRow {
    val lineCellStyle: ((SXSSFCell) -> Unit)? get() = if (isLastLine) LineStyledRowDefaultImplsClosure(this) else null
    val isLastLine: Boolean
}
