/*
 * Streams tabular data into a single-sheet XLSX workbook with POI's SXSSF API. The write methods
 * append cells left to right in the current row, and nextRow starts a new row at column 0. Because
 * the constructor already creates row 0, the first cells need no nextRow. When a write gets an
 * action, the cell receives a fresh style or a type-specific style before the action runs. Floats
 * and dates get default styles from the style factory otherwise. Nothing reaches the output stream
 * until close writes the whole workbook.
 */
package jetbrains.youtrack.reports.export

import java.io.Closeable
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException

import jetbrains.charisma.service.getUserProfileService
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.LocalizedLogicException
import jetbrains.youtrack.core.security.getXdLoggedInUserOrNull

import org.apache.commons.compress.archivers.zip.Zip64Mode
import org.apache.poi.ss.usermodel.CellType
import org.apache.poi.ss.util.WorkbookUtil
import org.apache.poi.xssf.streaming.SXSSFCell
import org.apache.poi.xssf.streaming.SXSSFRow
import org.apache.poi.xssf.streaming.SXSSFSheet
import org.apache.poi.xssf.streaming.SXSSFWorkbook
import org.joda.time.DateTimeZone

open class XlsxWriter(private val outputStream: OutputStream, name: String) : XlsxDataExportWriter, Closeable {
    private val workbook: SXSSFWorkbook
    private val styleFactory: XlsxCellStyleFactory
    final override val worksheet: SXSSFSheet
    private var rowNumber = 0
    private var columnNumber = 0
    private var row: SXSSFRow? = null

    /**
     * This is looked up again on every access from the profile of the user given by
     * getXdLoggedInUserOrNull, and is not cached.
     */
    internal val timeZone: DateTimeZone
        get() = getUserProfileService().getGeneralUserProfile(getXdLoggedInUserOrNull()).timeZone

    init {
        // number of rows kept in memory while streaming
        this.workbook = SXSSFWorkbook(20)
        // Zip64 extensions are used only when the archive grows past the plain ZIP limits.
        this.workbook.setZip64Mode(Zip64Mode.AsNeeded)
        this.styleFactory = XlsxCellStyleFactory(workbook)
        try {
            // The sheet name is made valid with createSafeSheetName. An InvocationTargetException
            // from sheet creation becomes a localized error that keeps the cause.
            this.worksheet = this.workbook.createSheet(WorkbookUtil.createSafeSheetName(name))
        } catch (ex: InvocationTargetException) {
            throw LocalizedLogicException(LocalizationObject("XlsxWriter.fontconfig.missing"), ex)
        }

        // This creates row 0 and leaves rowNumber at 1.
        row = this.worksheet.createRow(rowNumber++)
    }

    override fun writeEmptyValue(action: ((SXSSFCell) -> Unit)?) {
        safeAction(newCell(CellType.BLANK), action)
    }

    override fun writeString(data: String?, action: ((SXSSFCell) -> Unit)?) {
        val cell: SXSSFCell = newCell(CellType.STRING)
        // A null value leaves an empty string-typed cell. A 40000-character string keeps only its
        // first 32767 characters.
        if (data != null) {
            // Excel's maximum cell text length
            cell.setCellValue(data.take(32767))
        }
        safeAction(cell, action)
    }

    override fun writeInteger(data: Int?, action: ((SXSSFCell) -> Unit)?) {
        val cell: SXSSFCell = newCell(CellType.NUMERIC)
        if (data != null) {
            // Numeric cells hold doubles, so 7 is stored as 7.0.
            cell.setCellValue(data.toDouble())
        }
        safeAction(cell, action)
    }

    override fun writeFloat(data: Double?, action: ((SXSSFCell) -> Unit)?) {
        val cell: SXSSFCell = newCell(CellType.NUMERIC)
        if (data != null) {
            cell.setCellValue(data)
        }

        // Unlike safeAction, a float cell always gets a style. The action may then change the
        // factory's float style.
        if (action == null) {
            cell.cellStyle = styleFactory.getDefaultFloatStyle()
        } else {
            cell.cellStyle = styleFactory.getFloatStyle()
            action(cell)
        }
    }

    override fun writeDate(data: Long?, action: ((SXSSFCell) -> Unit)?) =
            writeDateInCell(action, XlsxWriterWriteDateClosure(data, this))

    override fun writeDateInUTC0(data: Long?, action: ((SXSSFCell) -> Unit)?) =
            writeDateInCell(action, XlsxWriterWriteDateInUTC0Closure(data, this))

    /**
     * The cell starts blank, and the write closure fills it before the style is chosen.
     */
    private fun writeDateInCell(action: ((SXSSFCell) -> Unit)?, write: (SXSSFCell) -> Unit) {
        val dataCell = newCell(CellType.BLANK)
        write(dataCell)
        if (action == null) {
            dataCell.cellStyle = styleFactory.getDefaultDateStyle()
        } else {
            dataCell.cellStyle = styleFactory.getDateStyle()
            action(dataCell)
        }
    }


    /**
     * The finally block makes dispose and close run even if writing fails.
     */
    override fun close() {
        try {
            workbook.write(outputStream)
        } finally {
            workbook.dispose()
            workbook.close()
        }
    }

    /**
     * Rows are only appended. With the window of 20, older rows are flushed out and can no longer
     * be edited.
     */
    fun nextRow() {
        row = worksheet.createRow(rowNumber++)
        columnNumber = 0
    }

    private fun safeAction(cell: SXSSFCell, action: ((SXSSFCell) -> Unit)?) {
        if (action != null) {
            // Each cell with an action gets its own new style, so changes made by the action stay
            // on that cell.
            cell.cellStyle = workbook.createCellStyle()
            action(cell)
        }
    }

    private fun newCell(type: CellType): SXSSFCell {
        // row is never null here, because the constructor sets it.
        return row!!.createCell(columnNumber++, type)
    }
}
