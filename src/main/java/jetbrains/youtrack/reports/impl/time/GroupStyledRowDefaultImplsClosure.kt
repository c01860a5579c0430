package jetbrains.youtrack.reports.impl.time

import org.apache.poi.xssf.streaming.SXSSFCell

/**
 * A group cell is bold on a grey background.
 */
internal class GroupStyledRowDefaultImplsClosure(private val row: GroupStyledRow) : (SXSSFCell) -> Unit {
    override fun invoke(cell: SXSSFCell) {
        with(row) {
            cell.bold().withGrayBackground()
        }
    }
}
