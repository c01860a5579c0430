/*
 * Chooses the root issues a Gantt report starts from. The report query is parsed against the
 * report's projects in a context holding its readable projects, and any syntax error aborts with a
 * `ParseErrorException`. The parsed issues for the owner are passed through `permissions.apply`.
 * Every issue reachable via the aggregation link from another result issue is then excluded.
 */
package jetbrains.youtrack.reports.impl.gantt

import jetbrains.charisma.parser.search.ParseErrorException
import jetbrains.charisma.persistent.parser
import jetbrains.charisma.persistent.permissions
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.reports.ReportCalculationException
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.flatMapDistinct

object GanttReportTopLevelIssuesSelector {

    fun select(report: XdGanttReport): XdQuery<XdIssue> {
        // Without an aggregation link no hierarchy can be computed, so calculation stops here with
        // a user-facing message.
        val aggregationLink = report.aggregationLink ?: throw ReportCalculationException("Please select an aggregation link type.")
        val owner = report.owner
        val selectedProjects = Context().also {
            it.selectedProjects = report.readableProjects.asIterable()
        }

        val reportQueryParseResult = parseQuery(report, report.query, selectedProjects)

        val issues = reportQueryParseResult.getIssues(selectedProjects, owner).let {
            permissions.apply(owner, it)
        }

        // Issues reached through the aggregation link, in the report's direction, from another
        // matched issue are removed, leaving only the roots of the result set.
        return issues.exclude(
                issues.flatMapDistinct(aggregationLink.getAssociationName(report.aggregationLinkOutward), XdIssue)
        )
    }

    private fun parseQuery(report: XdGanttReport, externalQuery: String?, context: Context): IParseResult {
        val result = parser.parse(report.projects.asIterable(), externalQuery, context)
        // A null error list and an empty one both count as a successful parse.
        val parseErrors = result.syntaxErrors?.toList()
        if (!parseErrors.isNullOrEmpty()) {
            // The message joins every syntax error's text, so the user sees all problems at once.
            throw ParseErrorException(
                parseErrors,
                context,
                "Report.query",
                "The query '${externalQuery}' cannot be processed: " + parseErrors.joinToString { it.message }
            )
        }
        return result
    }

}
