/*
 * Lists every available exporter and finds one by MIME type, or returns null.
 */
package jetbrains.youtrack.api.reports

interface DataExporterFactory {
  val all: List<DataExporter>

  fun forMime(mimeType: String): DataExporter?
}
