/*
 * Turns a custom distribution report into chart data, with one group for each project in the
 * report's ordered project list and one issue count per series in each group. The date range is
 * resolved once against the current time. Reports without series are rejected. The per-project
 * group settings are then joined onto the ordered projects, and each resulting group computes its
 * counts in series order.
 */
package jetbrains.youtrack.reports.impl.elka

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.reports.ReportCalculationException
import jetbrains.youtrack.reports.ReportCalculationMonitor
import jetbrains.youtrack.reports.ReportDataCalculator
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.isEmpty
import org.springframework.stereotype.Service

@Service("elkaReportDataCalculator")
class ElkaReportDataCalculator : ReportDataCalculator<ElkaReportDataJson, XdElkaReport> {

    override val suitableReportTypes: List<XdElkaReport.Companion> = listOf(XdElkaReport)

    override fun calculate(report: XdElkaReport, monitor: ReportCalculationMonitor): ElkaReportDataJson {
        // A report without a range leaves date null, and Group then applies no date filter to any
        // series.
        val date = report.range?.getRange(System.currentTimeMillis())

        // This check runs before any group is built, so a report with no series fails without
        // running any issue query.
        if (report.serieses.isEmpty()) {
            throw ReportCalculationException(localizer.localizedMsg("CustomDistributionReport.No_serieses_settings_in_report_parameters"))
        }

        val data = getOrderedGroups(report).map {
            it.getGroupData(date, report.serieses, report.defaultGroup, report.query)
        }

        return ElkaReportDataJson(report.serieses.asSequence().map { it.name }.toList(), data.toList())
    }

    private fun getOrderedGroups(orderedGroups: XdElkaReport): List<Group> {
        val orderedProjects = orderedGroups.safeOrderedProjects

        val projectToSetting: HashMap<XdProject, XdElkaProjectGroupSettings> = HashMap()
        // If one project appears in several settings entries, the entry iterated last wins.
        for (presentationMap in ((orderedGroups.projectGroups.asSequence()))) {
            projectToSetting[presentationMap.project] = presentationMap
        }
        return orderedProjects.map { project ->
            val projectGroupSettings = projectToSetting[project]
            var presentation = projectGroupSettings?.presentation
            // Projects with no settings entry, or with a null presentation, are labelled with the
            // project name. Without an entry the queries are also null, so Group falls back to the
            // default group's queries.
            if (presentation == null) {
                presentation = project.name
            }
            Group(project, presentation, projectGroupSettings?.queries, xdLoggedInUser)
        }
    }
}
