package jetbrains.youtrack.reports.impl.time

import org.apache.poi.xssf.streaming.SXSSFCell

/**
 * The cells of the last line close the table with a thin bottom border.
 */
internal class LineStyledRowDefaultImplsClosure(private val row: LineStyledRow) : (SXSSFCell) -> Unit {
    override fun invoke(cell: SXSSFCell) {
        with(row) {
            cell.withBottomBorder()
        }
    }
}
