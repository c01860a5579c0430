/*
 * Writes the header row of the time-sheet report: the fixed column labels, then one column per
 * entry in data.headers. The day scale writes each period start as a date. The week and month
 * scales write "start - end" text through formatters built once in the constructor, weeks as day
 * and short month, and months in the logged-in user's chosen date pattern. Both formatters use
 * UTC.
 */
package jetbrains.youtrack.reports.impl.time.sheet

import java.text.SimpleDateFormat
import java.util.TimeZone
import jetbrains.charisma.date.dateFormatter
import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.api.reports.DataExportWriter
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.reports.export.XlsxDataExportWriter
import jetbrains.youtrack.reports.impl.time.HeaderStyledRow
import org.apache.poi.xssf.streaming.SXSSFCell

internal class HeaderRow(val data: TimeSheetDataJson, val hasGrouping: Boolean, val userView: Boolean, val scale: XdTimeSheetReportScale
) : HeaderStyledRow {
  private val weeksFormatter: SimpleDateFormat
  private val monthsFormatter: SimpleDateFormat

  /**
   * The month pattern is read from the profile of the user logged in when the row is constructed,
   * not when it is written.
   */
  init {
    this.weeksFormatter = SimpleDateFormat("dd MMM")
    this.weeksFormatter.setTimeZone(TimeZone.getTimeZone("UTC"))
    monthsFormatter = SimpleDateFormat(dateFormatter
            .getDatePatternForName(userProfileService.getGeneralUserProfile(xdLoggedInUserOrNull).dateFieldFormat))
    monthsFormatter.setTimeZone(TimeZone.getTimeZone("UTC"))

  }

  override fun excelWrite(context: XlsxDataExportWriter) {
    // The first heading depends on hasGrouping, and the Summary, Estimation and Total spent time
    // headings appear only outside the user view.
    context.writeString(if (hasGrouping) "Group/Item" else "Item") { cell ->
      headerCellStyle(cell)
      cell.withBottomBorder().withGreyFont()
    }
    if (!userView) {
      context.writeString("Summary", headerCellStyle)
      context.writeString("Estimation", headerCellStyle)
      context.writeString("Total spent time", headerCellStyle)
    }
    context.writeString("Spent time", headerCellStyle)
    for (header in data.headers) {
      val scale = scale
      // A scale other than these three writes no cell for that period, so the row ends up shorter
      // than data.headers.
      if (scale == XdTimeSheetReportScale.DAY) {
        context.writeDateInUTC0(header.start, headerCellStyle)
      } else if (scale == XdTimeSheetReportScale.WEEK) {
        writeExcel(context, weeksFormatter, header)
      } else if (scale == XdTimeSheetReportScale.MONTH) {
        writeExcel(context, monthsFormatter, header)
      }
    }
  }

  override fun simpleWrite(context: DataExportWriter) {
    // The plain export writes every fixed column, whatever the grouping setting, but Summary,
    // which the user view's rows leave out.
    context.writeString("Group name")
    context.writeString("Item")
    if (!userView) context.writeString("Summary")
    context.writeString("Estimation")
    context.writeString("Total spent time")
    context.writeString("Spent time")
    for (header in data.headers) {
      val scale = scale
      if (scale == XdTimeSheetReportScale.DAY) {
        context.writeDate(header.start)
      } else if (scale == XdTimeSheetReportScale.WEEK) {
        writeCSV(context, weeksFormatter, header)
      } else if (scale == XdTimeSheetReportScale.MONTH) {
        writeCSV(context, monthsFormatter, header)
      }
    }
  }

  /**
   * Period headings here get only the bottom border and grey font, not the shared headerCellStyle
   * used for the fixed columns.
   */
  private fun writeExcel(context: XlsxDataExportWriter, formatter: SimpleDateFormat, header: TimeSheetHeaderJson) {
    context.writeString(formatter.format(header.start) + " - " + formatter.format(header.end), { cell -> cell.withBottomBorder().withGreyFont() })
  }

  /**
   * Writes the same "start - end" text as writeExcel, with no styling.
   */
  private fun writeCSV(context: DataExportWriter, formatter: SimpleDateFormat, header: TimeSheetHeaderJson) {
    context.writeString(formatter.format(header.start) + " - " + formatter.format(header.end))
  }
}
