package jetbrains.youtrack.reports.export

import org.apache.poi.xssf.streaming.SXSSFCell
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Writes the date as the wall time in UTC, for values stored as UTC midnights; no date leaves the
 * cell blank.
 */
internal class XlsxWriterWriteDateInUTC0Closure(private val data: Long?, private val writer: XlsxWriter) : (SXSSFCell) -> Unit {
    override fun invoke(cell: SXSSFCell) {
        if (data != null) {
            cell.setCellValue(DateTime(data, DateTimeZone.UTC).toLocalDateTime().toDate())
        }
    }
}
