/*
 * Base for report export settings that holds the report's short type and supplies each report's
 * ExportDataSource.
 */
package jetbrains.youtrack.reports.export

import javax.ws.rs.ClientErrorException
import javax.ws.rs.core.Response

import jetbrains.youtrack.api.reports.ExportDataSource
import jetbrains.youtrack.reports.impl.XdReport

abstract class YoutrackReportRenderingSettings internal constructor(type: String, private val typeDisplayNameLocalizationId: String) {

    val type = XdReport.toShortType(type)

    abstract fun getExportDataSource(report: XdReport<*>): ExportDataSource

    /**
     * This throws an HTTP 409 Conflict. The Nothing return type lets callers use it as an
     * expression.
     */
    fun exportNotReady(): Nothing = throw ClientErrorException(Response.Status.CONFLICT)
}
