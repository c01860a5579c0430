/*
 * Wraps an Elka report's stored JSON for REST output, exposing its series as a list and each group
 * as a DistributionReportDataGroup under a fixed id.
 */
package jetbrains.youtrack.reports.impl.elka.gap

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.reports.impl.elka.ElkaReportDataJson
import jetbrains.youtrack.reports.impl.gap.ReportData

open class ElkaReportData(private val _data: ElkaReportDataJson? = null) : ReportData() {
    override val series by readOnlyDelegate {
        data.serieses.toList()
    }

    override val groups by readOnlyDelegate {
        data.groups.map { DistributionReportDataGroup(it) }
    }

    override val id get() = "customDistributionReport"

    /**
     * Reading series or groups from an instance built without JSON throws NullPointerException.
     */
    @get:JsonIgnore
    private val data: ElkaReportDataJson
        get() = _data ?: throw NullPointerException("Not initialized with json data")
}
