package jetbrains.youtrack.reports.impl.agile

import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.agile.burndown.XdSprintBasedBurndownReport
import jetbrains.youtrack.reports.impl.agile.cumulative.XdSprintBasedCumulativeFlowReport
import jetbrains.youtrack.reports.reportsService
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence

/**
 * The sprint reports of the board that the settings belong to: its burndowns and cumulative flows.
 */
fun getReports(settings: XdAgileReportSettings): XdQuery<XdReport<*>> {
    val agile = settings.agile
    val burndowns = XdSprintBasedBurndownReport.all().asIterable().filter { it.sprint.agile == agile }
    val cumulativeFlows = XdSprintBasedCumulativeFlowReport.all().asIterable().filter { it.sprint.agile == agile }
    return (burndowns + cumulativeFlows).map { it.entity }.asQuery(XdReport)
}

/**
 * Each of the reports is calculated again.
 */
fun resetAll(reports: XdQuery<XdReport<*>>) {
    reports.asSequence().forEach { reportsService.reset(it) }
}
