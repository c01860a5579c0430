/*
 * Builds Apache POI cell styles for numbers and dates in a streaming workbook. One float style and
 * one date style are created at construction and shared through the getDefault methods. The
 * getFloatStyle and getDateStyle methods create a new style on each call. The date pattern comes
 * from the current user's profile.
 */
package jetbrains.youtrack.reports.export

import jetbrains.charisma.date.dateFormatter
import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import org.apache.poi.ss.usermodel.CellStyle
import org.apache.poi.xssf.streaming.SXSSFWorkbook

class XlsxCellStyleFactory(private val workbook: SXSSFWorkbook) {
    private val floatCellStyle: CellStyle = getFloatStyle()

    /**
     * This initializer can call getDateStyle only because dateFormat is a getter with no backing
     * field that would still be unset.
     */
    private val dateCellStyle: CellStyle = getDateStyle()

    /**
     * Re-reads the user profile on every access.
     */
    private val dateFormat: String
        get() = dateFormatter.getDatePatternForName(userProfileService.getGeneralUserProfile(xdLoggedInUserOrNull).dateFieldFormat)

    fun getDefaultFloatStyle() = floatCellStyle

    fun getFloatStyle(): CellStyle {
        val floatCellStyle = workbook.createCellStyle()
        // "#.###" shows at most three decimals and no leading zero, so 0.5 displays as .5.
        floatCellStyle.dataFormat = workbook.createDataFormat().getFormat("#.###")
        return floatCellStyle
    }

    fun getDefaultDateStyle() = dateCellStyle

    fun getDateStyle(): CellStyle {
        val dateCellStyle = workbook.createCellStyle()
        dateCellStyle.dataFormat = workbook.createDataFormat().getFormat(dateFormat)
        return dateCellStyle
    }
}
