/*
 * Builds a two-dimensional distribution report. It parses the report query, walks each matching
 * issue and, for every pair of the issue's y and x field values, feeds the issue into a per-cell
 * aggregator stored in a y-to-x sorted map. The distinct axis values collected in sorted sets
 * become columns carrying filter params and query strings. Past 10000 cells only a tooBig marker
 * is returned; otherwise cell strings, per-axis totals, a grand total and per-cell query strings
 * are assembled. Progress is pushed to the monitor after each issue.
 */
package jetbrains.youtrack.reports.impl.distribution.matrix

import java.util.TreeMap
import java.util.TreeSet
import jetbrains.charisma.keyword.userFieldService
import jetbrains.charisma.parser.dateFieldService
import jetbrains.charisma.persistent.parser
import jetbrains.youtrack.api.parser.FilterParam
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.reports.ReportCalculationException
import jetbrains.youtrack.reports.ReportCalculationMonitor
import jetbrains.youtrack.reports.ReportDataCalculator
import jetbrains.youtrack.reports.ReportsService
import jetbrains.youtrack.reports.comparatorOf
import jetbrains.youtrack.reports.filterFieldPresentation
import jetbrains.youtrack.reports.getQueryString
import jetbrains.youtrack.reports.impl.NumberAggregator
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.createAggregator
import jetbrains.youtrack.reports.impl.toValueType
import jetbrains.youtrack.reports.impl.distribution.ColumnJson
import jetbrains.youtrack.reports.impl.distribution.sortingValue
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.size
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("matrixReportDataCalculator")
class MatrixReportDataCalculator : ReportDataCalculator<MatrixReportDataJson, XdMatrixReport> {
    companion object : KLogging()

    /**
     * Restricts this calculator to XdMatrixReport.
     */
    override val suitableReportTypes = listOf(XdMatrixReport)
    /**
     * Injected; supplies the issues matching the parsed query.
     */
    @Autowired
    lateinit private var reportsService: ReportsService

    override fun calculate(report: XdMatrixReport, monitor: ReportCalculationMonitor): MatrixReportDataJson {
        val context = Context()
        val sd = parser.parse(report.readableProjects.asIterable(), report.query, context)
        val allIssues = reportsService.issuesOf(report, sd, context)
        // A zero count becomes null so reportProgress falls back to 2*currentIssueIdx as divisor,
        // which gives 50 for any positive index.
        val estimatedSize = allIssues.size().let { if (it > 0) it else null }
        var currentIssueIdx = 0

        fun reportProgress() {
            // Integer percentage, e.g. the 10th of 40 issues gives 100*10/40 = 25.
            monitor.progress = 100 * currentIssueIdx / (estimatedSize ?: 2 * currentIssueIdx)
        }

        // A missing axis field is logged and aborts the calculation with an exception naming the
        // axis.
        val xField = report.xReportAxis.field ?: run {
            logger.error(MatrixReportDataCalculatorCalculateClosure(report))
            throw ReportCalculationException("Incorrect report field settings, report requested non-existent ${report.xReportAxis.filterFieldPresentation()}")
        }
        val yField = report.yReportAxis.field ?: run {
            logger.error(MatrixReportDataCalculatorCalculateClosure2(report))
            throw ReportCalculationException("Incorrect report field settings, report requested non-existent ${report.yReportAxis.filterFieldPresentation()}")
        }

        // Each grouping is passed to getValues for its own axis.
        val xGrouping = dateFieldService.createGrouping(report.xGrouping)
        val yGrouping = dateFieldService.createGrouping(report.yGrouping)

        val rp = report.readableProjects
        val xComparator = xField.comparatorOf(rp)
        val yComparator = yField.comparatorOf(rp)

        val aggregationField = report.aggregationPolicy?.findField()

        // Values equal under the field comparator merge, and iteration follows comparator order;
        // these set positions later become the column indexes.
        val xCache = TreeSet<IFieldValue<*>>(xComparator)
        val yCache = TreeSet<IFieldValue<*>>(yComparator)
        // Outer map keyed by y with yComparator; each inner map is keyed by x with xComparator and
        // holds one aggregator per cell.
        val yxMap = TreeMap<IFieldValue<*>, MutableMap<IFieldValue<*>, NumberAggregator>>(yComparator)

        // fill in
        val me = report.owner
        allIssues.asSequence().forEach { issue ->
            val xValues = xField.getValues(issue, me, xGrouping)?.toList() ?: emptyList()
            val yValues = yField.getValues(issue, me, yGrouping)?.toList() ?: emptyList()

            // An issue with two y values and three x values feeds six cells.
            yValues.forEach { y ->
                var xmap = yxMap[y]
                xValues.forEach { x ->
                    if (xmap == null) {
                        xmap = TreeMap<IFieldValue<*>, NumberAggregator>(xComparator)
                        yxMap[y] = xmap!!
                        yCache.add(y)
                    }
                    xCache.add(x)
                    (xmap!!.getOrPut(x) { aggregationField.createAggregator() }).run {
                        aggregate(issue)
                    }
                }
            }

            // Progress is counted per issue, not per cell.
            currentIssueIdx += 1
            reportProgress()
        }

        // normalize axis
        val xColumnsWithParams = xCache.toColumns(report, xField, sd)
        val yColumnsWithParams = yCache.toColumns(report, yField, sd)

        // Sizes match the caches, since toColumns maps each set element to one column.
        val xAxisSize = xColumnsWithParams.size
        val yAxisSize = yColumnsWithParams.size

        // For example 101 x values and 100 y values make 10100 cells and return only the filters
        // with tooBig.
        if (xAxisSize * yAxisSize > 10000) { //implement cells count limit
            return MatrixReportDataJson(
                    xfilter = xField.presentation,
                    yfilter = yField.presentation,
                    tooBig = true
            )
        }

        // Indexed [x][y]; cells no issue reached keep "0".
        val values = Array(xAxisSize) { Array(yAxisSize) { "0" } }
        // Empty cells stay null here and become "" in the result.
        val queryStrings = Array(xAxisSize) { arrayOfNulls<String>(yAxisSize) }
        // Keyed by x and y respectively; they aggregate the cells' result strings, not the issues.
        val rowAggregators = HashMap<IFieldValue<*>, NumberAggregator>()
        val colAggregators = HashMap<IFieldValue<*>, NumberAggregator>()

        for ((yi, y) in yCache.withIndex()) {
            yxMap[y]?.let { xmap ->
                val yColumn = yColumnsWithParams[yi]
                for ((xi, x) in xCache.withIndex()) {
                    val xColumn = xColumnsWithParams[xi]
                    xmap[x]?.let {
                        // Query string narrowing the report query to both the y and the x value.
                        val queryString = sd.getQueryString(report, yColumn.param, xColumn.param)
                        queryStrings[xi][yi] = queryString
                        val valueStr = it.getAggregationStr()
                        values[xi][yi] = valueStr
                        rowAggregators.getOrPut(x) { aggregationField.createAggregator() }.run { aggregate(valueStr) }
                        colAggregators.getOrPut(y) { aggregationField.createAggregator() }.run { aggregate(valueStr) }
                    }
                }
            }
        }
        // The grand total is built from the x totals alone.
        val totalRowAggregator = aggregationField.createAggregator()
        for ((rowIndex, value) in xCache.withIndex()) {
            // A missing aggregator or null result string counts as "0".
            val str = rowAggregators[value]?.let { it.getAggregationStr() ?: "0" } ?: "0"
            xColumnsWithParams[rowIndex].column.size = str
            totalRowAggregator.aggregate(str)
        }
        for ((colIndex, value) in yCache.withIndex()) {
            val str = colAggregators[value]?.let { it.getAggregationStr() ?: "0" } ?: "0"
            yColumnsWithParams[colIndex].column.size = str
        }
        // Columns are sorted only now, after cells were indexed in comparator order;
        // naturalSortIndex keeps each column's position in the cells.
        return MatrixReportDataJson(
                valueType = aggregationField.toValueType(),
                xcolumns = xColumnsWithParams.map { it.column }.sortedBy { it.sortingValue(report.xSortOrder) },
                ycolumns = yColumnsWithParams.map { it.column }.sortedBy { it.sortingValue(report.ySortOrder)  },
                cells = values,
                total = totalRowAggregator.getAggregationStr(),
                queryStrings = queryStrings.map { column -> column.map { it ?: "" }.toTypedArray() }.toTypedArray(),
                xfilter = xField.presentation,
                yfilter = yField.presentation
        )
    }

    /**
     * Turns each axis value into a column: its FilterParam, a query string for that value, size
     * "0" until totals are set, and its set index as both order and naturalSortIndex, plus avatar
     * and ring user id from userFieldService.
     */
    private fun Set<IFieldValue<*>>.toColumns(
            report: XdReport<*>,
            filterField: IField,
            parsed: IParseResult
    ): List<ParameterizedColumnJson> {
        return mapIndexed { index, value ->
            val avatarUrl = userFieldService.getAvatarUrl(value)
            val ringUserId = userFieldService.getUserRingId(value)
            val param = FilterParam(filterField, value)
            val json = ColumnJson.of(param, parsed.getQueryString(report, param),
                    param.displayNameWithoutMe, "0", index, avatarUrl, ringUserId)
                    .apply { naturalSortIndex = index }
            ParameterizedColumnJson(param, value, json)
        }
    }

    /**
     * Keeps the param for building cell query strings alongside the column whose size is filled in
     * later.
     */
    class ParameterizedColumnJson(val param: FilterParam, val value: IFieldValue<*>, val column: ColumnJson)
}
