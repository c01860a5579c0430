/*
 * Writes an ExportDataSource out in one format, identified by id and MIME type. It can target a
 * raw output stream, a servlet response or a JAX-RS response builder, and the last form returns
 * the built Response.
 */
package jetbrains.youtrack.api.reports

import java.io.OutputStream
import javax.servlet.http.HttpServletResponse
import javax.ws.rs.core.Response

interface DataExporter {
  val id: String
  val localizedName: String
  val mimeType: String
  fun export(source: ExportDataSource, stream: OutputStream)
  fun export(source: ExportDataSource, response: HttpServletResponse)
  fun export(source: ExportDataSource, response: Response.ResponseBuilder): Response
}
