/*
 * Presents a matrix report's JSON result together with its report as read-only properties, each
 * recomputed from the backing data every time it is read. Column headers, cell values and the
 * total are converted using the data's valueType. Query URLs and issue queries are built from the
 * same query strings inside doInRootServletUrl, using the report's entity. Any getter that needs
 * the JSON data or the report throws NullPointerException if that constructor argument was left
 * null.
 */
package jetbrains.youtrack.reports.impl.distribution.matrix.gap

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.charisma.main.doInRootServletUrl
import jetbrains.youtrack.reports.toIssuesQueries
import jetbrains.youtrack.reports.toQueriesUrls
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.ValuePresentation
import jetbrains.youtrack.reports.impl.toValuePresentation
import jetbrains.youtrack.reports.impl.distribution.matrix.MatrixReportDataJson
import jetbrains.youtrack.reports.impl.gap.Column
import jetbrains.youtrack.reports.impl.gap.ReportAxis
import jetbrains.youtrack.reports.impl.gap.ReportData

/**
 * Both arguments default to null, so an instance built without them can be created but fails on
 * the first property read that needs them.
 */
class MatrixReportData(
    private val _data: MatrixReportDataJson? = null,
    private val _report: MatrixReport? = null
) : ReportData() {
    override val id: String get() {
        return "issueReportData"
    }

    val valueType: String
        get() = data.valueType
    val xcolumns: List<Column>
        get() = data.xcolumns.map{jetbrains.youtrack.reports.impl.gap.Column(data.valueType, it!!, report!!)}.toList()
    val ycolumns: List<Column>
        get() = data.ycolumns.map{jetbrains.youtrack.reports.impl.gap.Column(data.valueType, it!!, report!!)}.toList()
    val counts: List<List<ValuePresentation>>
        get() = data.cells.map{row -> row!!.map { cell -> cell!!.toValuePresentation(data.valueType) }.toList() }.toList()
    val queryStrings: List<List<String>>
        get() = data.queryStrings.map{i -> i!!.toList()}.toList()
    val xfilter: ReportAxis
        get() = report!!.xaxis!!
    val yfilter: ReportAxis
        get() = report!!.yaxis!!
    val queryUrls: List<List<String>>
        get() {
            // The xdEntity is cast to XdReport<*> before the URLs are generated, and each
            // resulting row is copied into a list.
            return doInRootServletUrl { (this@MatrixReportData.report.xdEntity as XdReport<*>).toQueriesUrls(data.queryStrings).map{x -> x!!.toList()}.toList() }
        }
    val issuesQueries: List<List<String>>
        get() {
            return doInRootServletUrl { (this@MatrixReportData.report.xdEntity as XdReport<*>).toIssuesQueries(data.queryStrings).map{x -> x!!.toList()}.toList() }
        }
    val total: ValuePresentation
        get() = data.total!!.toValuePresentation(data.valueType)
    val tooBig: Boolean
        get() = data.tooBig
    /**
     * JsonIgnore on these getters keeps the raw data and the report out of serialized output,
     * while the public properties derived from them stay visible.
     */
    @get:JsonIgnore
    private val data: MatrixReportDataJson
        get() {
            return if (_data != null) _data else throw NullPointerException("Not initialized with json data")
        }
    @get:JsonIgnore
    private val report: MatrixReport
        get() {
            return if (_report != null) _report else throw NullPointerException("Not initialized with report")
        }
}
