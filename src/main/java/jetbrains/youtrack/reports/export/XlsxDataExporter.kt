/*
 * Writes an ExportDataSource as an XLSX spreadsheet to a raw stream, a servlet response or a
 * JAX-RS response builder. Both HTTP variants set no-cache, the MIME type and an attachment name
 * of the source's file name plus ".xlsx", then pass on to the stream export. The stream export
 * drives the source in a fixed order: beforeStart, header, data rows while hasNextDataRow says so,
 * then beforeEnd.
 */
package jetbrains.youtrack.reports.export

import java.io.OutputStream

import javax.servlet.http.HttpServletResponse
import javax.ws.rs.core.Response
import javax.ws.rs.core.StreamingOutput

import jetbrains.youtrack.api.reports.DataExporter
import jetbrains.youtrack.api.reports.ExportDataSource
import jetbrains.youtrack.api.rest.HttpDataExportTrait

import mu.KLogging

import org.springframework.stereotype.Service

@Service
class XlsxDataExporter : DataExporter, HttpDataExportTrait {
    override val mimeType = MIME
    override val id = "xlsx"
    override val localizedName = "Export to MS Excel"

    override fun export(source: ExportDataSource, stream: OutputStream) {
        // The writer's use block ends before the stream's, so close() writes the workbook while
        // the stream is still open. Any failure is logged and rethrown, and the stream is closed
        // either way.
        stream.use {
            try {
              XlsxWriter(stream, source.fileName).use { writer ->
                source.beforeStart(writer)
                source.writeHeader(writer)
                while (source.hasNextDataRow(writer)) {
                  // The header stays in row 0, which the XlsxWriter constructor creates. Each data
                  // row first gets a fresh row with the column reset to 0.
                  writer.nextRow()
                  source.writeDataRow(writer)
                }
                source.beforeEnd(writer)
              }
            } catch (t: Throwable) {
              logger.error(t, XlsxDataExporterExportClosure1x2)
              throw t
            }
        }
    }

    override fun export(source: ExportDataSource, response: HttpServletResponse) =
            export(source, response
                    .noCache()
                    .withUtf8()
                    .withMime(mimeType)
                    .withAttachment(source.fileName + ".xlsx")
                    .outputStream)

    /**
     * The lambda runs only when the container writes the entity, not when build() returns.
     */
    override fun export(source: ExportDataSource, response: Response.ResponseBuilder): Response = response
            .noCache()
            .withMime(mimeType)
            .withAttachment(source.fileName + ".xlsx")
            .entity(StreamingOutput({ outputStream -> export(source, outputStream) }))
            .build()

    companion object : KLogging() {
        const val MIME = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
    }
}
