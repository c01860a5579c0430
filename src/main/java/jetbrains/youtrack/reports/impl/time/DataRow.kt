/*
 * Routes row export by writer kind: XlsxDataExportWriter gets excelWrite, and every other
 * DataExportWriter gets simpleWrite.
 */
package jetbrains.youtrack.reports.impl.time

import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.reports.export.XlsxDataExportWriter

interface DataRow : ExportSupport {
    /**
     * The type is checked on each call, so one row object serves both formats.
     */
    fun write(context: DataExportWriter) {
        if (context is XlsxDataExportWriter) {
            excelWrite(context)
        } else {
            simpleWrite(context)
        }
    }

    fun excelWrite(context: XlsxDataExportWriter)

    fun simpleWrite(context: DataExportWriter)
}
