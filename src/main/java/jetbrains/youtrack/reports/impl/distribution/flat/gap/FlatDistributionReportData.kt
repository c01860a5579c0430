package jetbrains.youtrack.reports.impl.distribution.flat.gap

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.youtrack.reports.impl.ValuePresentation
import jetbrains.youtrack.reports.impl.distribution.ColumnsDataJson
import jetbrains.youtrack.reports.impl.gap.Column
import jetbrains.youtrack.reports.impl.gap.Report
import jetbrains.youtrack.reports.impl.gap.ReportData
import jetbrains.youtrack.reports.impl.toValuePresentation

/**
 * The calculated columns of a flat distribution (or transition) report with their total, in the
 * value type of the report: issue counts or the sum of the aggregated field.
 */
class FlatDistributionReportData(
        private val _data: ColumnsDataJson? = null,
        private val _report: Report<*>? = null
) : ReportData() {
    override val id: String get() = "flatDistributionReportData"

    val valueType: String
        get() = data.valueType

    val columns: List<Column>
        get() = data.columns.map { Column(data.valueType, it, report) }

    val total: ValuePresentation
        get() = data.total.toValuePresentation(data.valueType)

    @get:JsonIgnore
    private val data: ColumnsDataJson
        get() = _data ?: throw NullPointerException("Not initialized with json data")

    @get:JsonIgnore
    private val report: Report<*>
        get() = _report ?: throw NullPointerException("Not initialized with report")
}
