package jetbrains.youtrack.reports.impl.time

import org.apache.poi.xssf.streaming.SXSSFCell

/**
 * A header cell is bold and underlined by a thin border.
 */
internal class HeaderStyledRowDefaultImplsClosure(private val row: HeaderStyledRow) : (SXSSFCell) -> Unit {
    override fun invoke(cell: SXSSFCell) {
        with(row) {
            cell.bold().withBottomBorder()
        }
    }
}
