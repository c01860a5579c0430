/*
 * Feeds export content to a DataExportWriter through start, header, per-row and end callbacks, and
 * supplies the output file name.
 */
package jetbrains.youtrack.api.reports

interface ExportDataSource {
  val fileName: String
  fun beforeStart(context: DataExportWriter)
  fun writeHeader(context: DataExportWriter)
  fun hasNextDataRow(context: DataExportWriter): Boolean
  fun writeDataRow(context: DataExportWriter)
  fun beforeEnd(context: DataExportWriter)
}
