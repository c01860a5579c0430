/*
 * Extends DataExportWriter with overloads that each take an optional callback typed on the
 * SXSSFCell being written. It also gives the plain one-argument methods default bodies that
 * forward with a null callback, so an implementer supplies only the callback forms.
 */
package jetbrains.youtrack.reports.export

import jetbrains.youtrack.api.reports.DataExportWriter
import org.apache.poi.xssf.streaming.SXSSFCell
import org.apache.poi.xssf.streaming.SXSSFSheet

interface XlsxDataExportWriter : DataExportWriter {
    val worksheet: SXSSFSheet

    fun writeEmptyValue(action: ((cell: SXSSFCell) -> Unit)? = null)

    fun writeString(data: String?, action: ((cell: SXSSFCell) -> Unit)? = null)

    fun writeInteger(data: Int?, action: ((cell: SXSSFCell) -> Unit)? = null)

    fun writeFloat(data: Double?, action: ((cell: SXSSFCell) -> Unit)? = null)

    fun writeDate(data: Long?, action: ((cell: SXSSFCell) -> Unit)? = null)

    /**
     * This method is not part of DataExportWriter, so callers need an XlsxDataExportWriter
     * reference to reach it.
     */
    fun writeDateInUTC0(data: Long?, action: ((cell: SXSSFCell) -> Unit)? = null)

    /**
     * The named action = null picks the two-parameter overload. A bare writeEmptyValue() call
     * would resolve to this method again and recurse.
     */
    override fun writeEmptyValue() {
        writeEmptyValue(action = null)
    }

    /**
     * A plain writeString(data) here would resolve to this overload, which is preferred over one
     * that needs a default argument, and would recurse.
     */
    override fun writeString(data: String?) {
        writeString(data, action = null)
    }

    override fun writeInteger(data: Int?) {
        writeInteger(data, action = null)
    }

    override fun writeFloat(data: Double?) {
        writeFloat(data, action = null)
    }

    override fun writeDate(data: Long?) {
        writeDate(data, action = null)
    }
}
