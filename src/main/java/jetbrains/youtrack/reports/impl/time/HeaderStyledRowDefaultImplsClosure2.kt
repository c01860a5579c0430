/*
 * Marks a total cell of a header-styled row bold, adding no border or background.
 */
package jetbrains.youtrack.reports.impl.time

import org.apache.poi.xssf.streaming.SXSSFCell

/**
 * A total cell is bold.
 */
internal class HeaderStyledRowDefaultImplsClosure2(private val row: HeaderStyledRow) : (SXSSFCell) -> Unit {
    override fun invoke(cell: SXSSFCell) {
        with(row) {
            cell.bold()
        }
    }
}
