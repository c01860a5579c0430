package jetbrains.youtrack.reports.export

import org.apache.poi.xssf.streaming.SXSSFCell
import org.joda.time.DateTime

/**
 * Writes the date as the wall time of the current user's time zone; no date leaves the cell blank.
 */
internal class XlsxWriterWriteDateClosure(private val data: Long?, private val writer: XlsxWriter) : (SXSSFCell) -> Unit {
    override fun invoke(cell: SXSSFCell) {
        if (data != null) {
            cell.setCellValue(DateTime(data, writer.timeZone).toLocalDateTime().toDate())
        }
    }
}
