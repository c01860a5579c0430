/*
 * Computes one report group's issue counts, one per series. Each series query is parsed within the
 * group's project. It is narrowed by the report-wide query when one is given, and by the report
 * date range when the series is bound to the created, updated or resolved field. It is then
 * restricted to issues the user may see before counting. A parse error in the report query or a
 * series query aborts the whole calculation with a localized message naming the query and group.
 */
package jetbrains.youtrack.reports.impl.elka

import jetbrains.charisma.keyword.predefinedFieldCreated
import jetbrains.charisma.keyword.predefinedFieldResolved
import jetbrains.charisma.keyword.predefinedFieldUpdated
import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.parser.dateFieldService
import jetbrains.charisma.parser.requestBuilderFactory
import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.charisma.persistent.parser
import jetbrains.charisma.persistent.permissions
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.reports.ReportCalculationException
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.iterator
import kotlinx.dnq.query.size
import java.util.LinkedList

/**
 * A null queries value means the group has no settings of its own, and the default group's queries
 * are used instead.
 */
internal data class Group(
    val project: XdProject,
    val presentation: String,
    private val queries: XdQuery<XdElkaQuerySettings>?,
    private val user: XdUser
) {

    /**
     * Returns counts in the iteration order of serieses, the same order as the series names in the
     * report JSON. The report query is parsed and checked once per call, before the series loop.
     */
    fun getGroupData(range: DatePeriod?, serieses: XdMutableQuery<XdElkaSeriesSettings>, defaultGroup: XdElkaDefaultGroupSettings?, reportQuery: String?): GroupJson {
        // If both the group's queries and the default group's queries are null, every series runs
        // with an empty query string.
        val groupQueries = queries ?: defaultGroup?.queries
        val data = LinkedList<Int>()

        // Stays null when the report has no query, so series results are not narrowed by it.
        var issuesMatchingReportQuery: XdQuery<XdIssue>? = null

        if (!reportQuery.isNullOrEmpty()) {
            val globalReportContext = Context()
            val reportQueryParseResult: IParseResult = parse(project, reportQuery, globalReportContext)
            val errors = reportQueryParseResult.getParseErrors(globalReportContext, user)
            if (errors.isNotEmpty()) {
                throw ReportCalculationException(
                    localizer.localizedMsg("Group.Report_query_{0}_applied_to_group_{1}_contains_errors_{2}",
                        reportQuery.trim(),
                        presentation,
                        errors!!.joinToString(" ") { describeError(it) }
                    )
                )
            }
            issuesMatchingReportQuery = requestBuilderFactory.newRequestBuilder(reportQueryParseResult, globalReportContext).issues()
        }

        for (series in serieses) {
            // Takes the first settings entry bound to this series. If none matches, querySettings1
            // is null, the series runs an empty query and gets no date filtering.
            val querySettings1 = groupQueries?.let { query ->
                query.filter { it.series eq series }?.firstOrNull()
            }
            val queryString = querySettings1?.query ?: ""

            val context = Context()
            // An empty query is still parsed and turned into an issue request below; only its
            // error check is skipped.
            val parseResult = parse(project, queryString, context)
            if (queryString.isNotEmpty()) {
                val parseErrors = parseResult.getParseErrors(context, user)
                if (parseErrors.isNotEmpty()) {
                    throw ReportCalculationException(localizer.localizedMsg(
                        "Group.Query_{0}_for_series_{1}_group_{2}_contains_errors_{3}",
                        queryString,
                        series.name,
                        presentation,
                        parseErrors!!.joinToString(" ") { describeError(it) }
                    ))
                }
            }
            var issues = requestBuilderFactory.newRequestBuilder(parseResult, context).issues()
            if (issuesMatchingReportQuery != null) {
                issues = issues.intersect(issuesMatchingReportQuery)
            }

            // the report range only applies to series bound to a date field
            if (range != null) {
                val field = querySettings1?.field?.field
                // For example, a series bound to created with a range of last week is narrowed to
                // issues created in that period. Series bound to any other field ignore the range.
                if (field != null && (field == predefinedFieldCreated || field == predefinedFieldUpdated || field == predefinedFieldResolved)) {
                    val filterValues = dateFieldService.createDatePeriodFieldValue(range)
                    val query2 = field.filter(filterValues, Context(), user)
                    // If the field yields no filter, intersecting with an empty query makes this
                    // series count zero.
                    issues = issues.intersect(query2 ?: XdIssue.emptyQuery())
                }
            }

            // Permissions are applied after all intersections, so the stored count covers only
            // issues visible to the user.
            issues = permissions.apply(user, issues)
            data += issues.size()
        }

        return GroupJson(presentation, data)
    }

    /**
     * Scopes every parse to this group's project alone.
     */
    private fun parse(project: XdProject, query: String, context: Context) = parser.parse(listOfNotNull(project), query, context)
}
