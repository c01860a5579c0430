/*
 * Streams an ExportDataSource into CSV through a CsvWriter, either straight to an OutputStream or
 * as an HTTP download. Both HTTP variants mark the response no-cache, set the text/csv type and an
 * attachment named after the source's fileName plus ".csv", then hand the body to the stream-based
 * export.
 */
package jetbrains.youtrack.reports.export

import java.io.OutputStream
import javax.servlet.http.HttpServletResponse
import javax.ws.rs.core.Response
import javax.ws.rs.core.StreamingOutput
import jetbrains.youtrack.api.reports.DataExporter
import jetbrains.youtrack.api.reports.ExportDataSource
import jetbrains.youtrack.api.rest.HttpDataExportTrait
import org.springframework.stereotype.Service

@Service
class CsvDataExporter : DataExporter, HttpDataExportTrait {
    /**
     * The source drives the output in a fixed order: beforeStart, writeHeader, then nextRow
     * followed by writeDataRow while hasNextDataRow holds, then beforeEnd.
     */
    override fun export(source: ExportDataSource, stream: OutputStream) {
        // Closing the CsvWriter flushes its buffer and closes the stream, before the outer use
        // closes the stream again.
        stream.use {
            CsvWriter(stream).use { csvWriter ->
                source.beforeStart(csvWriter)
                source.writeHeader(csvWriter)
                while (source.hasNextDataRow(csvWriter)) {
                    // The CRLF goes before each data row, so rows are separated rather than
                    // terminated, and the last row gets no CRLF unless beforeEnd writes one.
                    csvWriter.nextRow()
                    source.writeDataRow(csvWriter)
                }
                source.beforeEnd(csvWriter)
            }
        }
    }

    override val id = "csv"

    override val mimeType = MIME

    override val localizedName = "Export to CSV"

    override fun export(source: ExportDataSource, response: HttpServletResponse) {
        val outputStream = response.noCache().withUtf8().withMime(mimeType).withAttachment("${source.fileName}.csv").outputStream
        export(source, outputStream)
    }

    /**
     * The StreamingOutput defers the export until the container writes the response body.
     */
    override fun export(source: ExportDataSource, response: Response.ResponseBuilder): Response =
            response.noCache().withMime(mimeType).withAttachment("${source.fileName}.csv")
                    .entity(StreamingOutput { output -> export(source, output) }).build()

    companion object {
        const val MIME = "text/csv"
    }
}
