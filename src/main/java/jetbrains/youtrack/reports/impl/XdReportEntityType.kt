/*
 * Base entity type for reports. It adds a logger, shortens report type names, and reads the report
 * data class from the subclass's generic supertype.
 */
package jetbrains.youtrack.reports.impl

import java.lang.reflect.ParameterizedType

import jetbrains.youtrack.core.legacy.LegacyStoreContainer

import kotlinx.dnq.XdNaturalEntityType

import mu.KLoggable
import mu.KLogger

open class XdReportEntityType<ReportData, Report: XdReport<out ReportData>>(name: String): XdNaturalEntityType<Report>(name, LegacyStoreContainer), KLoggable {
    override val logger: KLogger = logger()

    // Lower-cases the first letter and cuts off the trailing "Report" suffix
    fun toShortType(type: String): String =
            if (type.lastIndexOf("Report") > -1)
                /**
                 * For "MatrixReport" this gives 'm' + "atrix" = "matrix". A name without "Report"
                 * is returned unchanged.
                 */
                type[0].lowercaseChar() + type.substring(1, type.lastIndexOf("Report"))
            else
                type

    /**
     * The argument is read from the direct superclass of the runtime class, so a companion
     * declared as XdReportEntityType<Data, Report>(...) yields Data.
     */
    @Suppress("UNCHECKED_CAST")
    fun getDataType(): Class<ReportData> =
            ((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<ReportData>)
}
