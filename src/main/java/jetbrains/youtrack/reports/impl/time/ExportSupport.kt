/*
 * Supplies styling and issue-link helpers to xlsx row writers as extensions on SXSSF cells and on
 * the writer. The cell helpers change the cell's current style in place and return the cell, so
 * calls can be chained. The write helpers hand writeString a callback from withIssueLink, which
 * links the cell to the issue page when a base URL exists and then runs the caller's tweak.
 */
package jetbrains.youtrack.reports.impl.time

import java.awt.Color

import jetbrains.youtrack.reports.export.XlsxDataExportWriter

import org.apache.poi.common.usermodel.HyperlinkType
import org.apache.poi.ss.usermodel.BorderStyle
import org.apache.poi.ss.usermodel.FillPatternType
import org.apache.poi.ss.usermodel.Font
import org.apache.poi.ss.usermodel.IndexedColors
import org.apache.poi.ss.util.CellRangeAddress
import org.apache.poi.xssf.streaming.SXSSFCell
import org.apache.poi.xssf.streaming.SXSSFWorkbook
import org.apache.poi.xssf.usermodel.XSSFCellStyle
import org.apache.poi.xssf.usermodel.XSSFColor
import org.apache.poi.xssf.usermodel.XSSFHyperlink

interface ExportSupport {
    fun SXSSFCell.bold(): SXSSFCell {
        val workbook = this.row.sheet.workbook
        val boldFont = workbook.createFont().apply { bold = true }
        this.cellStyle.setFont(boldFont)
        return this
    }

    /**
     * Replaces the style's font with a new grey one, so an earlier bold or link font on this style
     * is dropped.
     */
    fun SXSSFCell.withGreyFont(): SXSSFCell {
        val workbook = this.row.sheet.workbook
        val boldFont = workbook.createFont().apply { color = IndexedColors.GREY_50_PERCENT.index }
        this.cellStyle.setFont(boldFont)
        return this
    }

    fun SXSSFCell.withBottomBorder(): SXSSFCell {
        this.cellStyle.apply {
            setBorderBottom(BorderStyle.THIN)
        }
        return this
    }

    /**
     * The fill is light grey RGB 239,239,239, painted as a solid foreground; the cast assumes an
     * XSSF style.
     */
    fun SXSSFCell.withGrayBackground(): SXSSFCell {
        val color = Color(239, 239, 239)
        (this.cellStyle as XSSFCellStyle).setFillForegroundColor(XSSFColor(color, null))
        this.cellStyle.fillPattern = FillPatternType.SOLID_FOREGROUND
        return this
    }

    /**
     * Always merges columns 0 and 1 of this cell's row, whatever column the cell itself is in.
     */
    fun SXSSFCell.mergeWithPreviousCell(): SXSSFCell {
        this.row.sheet.addMergedRegion(
                CellRangeAddress(this.row.rowNum, this.row.rowNum, 0, 1)
        )
        return this
    }

    fun XlsxDataExportWriter.writeIssueLink(idReadable: String?, summary: String?, url: String?, tweak: ((SXSSFCell) -> Unit)? = null) {
        val wb = worksheet.workbook
        writeString(idReadable, withIssueLink(url, wb, idReadable, tweak))
        writeString(summary, withIssueLink(url, wb, idReadable, tweak))
    }

    fun XlsxDataExportWriter.writeIssueID(idReadable: String?, url: String?, tweak: ((SXSSFCell) -> Unit)? = null) {
        val wb = worksheet.workbook
        writeString(idReadable, withIssueLink(url, wb, idReadable, tweak))
    }

    fun XlsxDataExportWriter.writeIssueSummary(idReadable: String?, summary: String?, url: String?, tweak: ((SXSSFCell) -> Unit)? = null) {
        val wb = worksheet.workbook
        writeString(summary, withIssueLink(url, wb, idReadable, tweak))
    }

    // Builds a cell callback that adds a hyperlink to the issue (if a base url is given) and then applies the tweak
    private fun withIssueLink(
            url: String?,
            wb: SXSSFWorkbook,
            idReadable: String?,
            tweak: ((SXSSFCell) -> Unit)?
    ): (SXSSFCell) -> Unit = tweaked@{ cell: SXSSFCell ->
        if (url != null) {
            val link = wb.creationHelper.createHyperlink(HyperlinkType.URL) as XSSFHyperlink
            val linkFont = wb.createFont().apply {
                underline = Font.U_SINGLE
                color = IndexedColors.BLUE.index
            }
            // For url X and idReadable ABC-12 the address is X/issue/ABC-12; a null id puts the
            // text null in the address.
            link.address = "$url/issue/$idReadable"
            // The label reads the cell's text, so the callback must run after the value is
            // written.
            link.label = cell.stringCellValue
            cell.hyperlink = link
            cell.cellStyle.setFont(linkFont)
        }
        // The tweak runs last, so its styling can override the link font.
        tweak?.invoke(cell)
    }
}
