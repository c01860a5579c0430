package jetbrains.youtrack.reports.impl.distribution

import java.util.TreeMap
import jetbrains.charisma.keyword.userFieldService
import jetbrains.charisma.parser.dateFieldService
import jetbrains.charisma.persistent.parser
import jetbrains.youtrack.api.parser.FilterParam
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.reports.ReportCalculationException
import jetbrains.youtrack.reports.ReportCalculationMonitor
import jetbrains.youtrack.reports.ReportDataCalculator
import jetbrains.youtrack.reports.ReportsService
import jetbrains.youtrack.reports.comparatorOf
import jetbrains.youtrack.reports.filterFieldPresentation
import jetbrains.youtrack.reports.getQueryString
import jetbrains.youtrack.reports.impl.NumberAggregator
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.XdReportAxis
import jetbrains.youtrack.reports.impl.createAggregator
import jetbrains.youtrack.reports.impl.toValueType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.size
import org.springframework.beans.factory.annotation.Autowired

/**
 * Distributes the issues of a report over the values of one field (the report's axis): one column
 * per value with the number of its issues, or the sum of the aggregation field over them, and the
 * search that finds them. An issue with several values counts in each of their columns; the total
 * counts it once.
 */
abstract class AbstractDistributionReportDataCalculator<R : XdReport<ColumnsDataJson>> : ReportDataCalculator<ColumnsDataJson, R> {

    @Autowired
    protected lateinit var reportsService: ReportsService

    /**
     * The issues the report is limited to besides its query; null for no such limit.
     */
    abstract fun getSpecificIssues(report: R): XdQuery<XdIssue>?

    abstract fun getAxis(report: R): XdReportAxis?

    abstract fun getSortOrder(report: R): XdIssueReportSortOrder

    /**
     * The field summed in each column; null to count issues.
     */
    abstract fun getAggregationField(report: R): IField?

    override fun calculate(report: R, monitor: ReportCalculationMonitor): ColumnsDataJson {
        val axis = getAxis(report)
        val field = axis?.field
                ?: throw ReportCalculationException("Incorrect report field settings, report requested non-existent ${axis?.filterFieldPresentation() ?: "axis"}")

        val context = Context()
        val parsed = parser.parse(report.readableProjects.asIterable(), report.query, context)
        val reportIssues = reportsService.issuesOf(report, parsed, context)
        val issues = getSpecificIssues(report)?.let { reportIssues.intersect(it) } ?: reportIssues
        val estimatedSize = issues.size()

        val aggregationField = getAggregationField(report)
        val grouping = dateFieldService.createGrouping(null)
        val me = report.owner
        val values = TreeMap<IFieldValue<*>, NumberAggregator>(field.comparatorOf(report.readableProjects))
        val total = aggregationField.createAggregator()

        var processed = 0
        issues.asSequence().forEach { issue ->
            field.getValues(issue, me, grouping)?.forEach { value ->
                values.getOrPut(value) { aggregationField.createAggregator() }.aggregate(issue)
            }
            total.aggregate(issue)
            processed++
            if (estimatedSize > 0) {
                monitor.setProgress(100 * processed / estimatedSize)
            }
        }

        // Columns are numbered in the field's natural order before they are sorted as the report asks.
        val columns = values.entries.mapIndexed { index, (value, aggregator) ->
            val param = FilterParam(field, value)
            ColumnJson.of(param, parsed.getQueryString(report, param), param.displayNameWithoutMe,
                    aggregator.getAggregationStr() ?: "0", index,
                    userFieldService.getAvatarUrl(value), userFieldService.getUserRingId(value))
                    .apply { naturalSortIndex = index }
        }.sortedBy { it.sortingValue(getSortOrder(report)) }

        return ColumnsDataJson(aggregationField.toValueType(), total.getAggregationStr() ?: "0", columns)
    }
}
