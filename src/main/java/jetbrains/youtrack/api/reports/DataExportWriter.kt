/*
 * Accepts typed values, each nullable, and explicit empty values during an export.
 */
package jetbrains.youtrack.api.reports

interface DataExportWriter {
  fun writeEmptyValue()
  fun writeString(data: String?)
  fun writeInteger(data: Int?)
  fun writeFloat(data: Double?)
  fun writeDate(data: Long?)
}
