/*
 * Declares the persisted burndown report entity. Its subclasses supply the estimation fields, the
 * issue query, the date period and the event filter that the burndown builders read. Its one
 * computed property decides whether time tracking can be offered for the report.
 */
package jetbrains.youtrack.reports.impl.agile.burndown

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.event.persistent.XdIssueEvent
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.timetracking.persistence.XdTimeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.isNotEmpty

abstract class XdBurndownReport(entity: Entity) : XdReport<BurndownReportDataJson>(entity) {

    abstract val originalEstimationPrototype: XdCustomFieldPrototype?

    abstract val remainingEstimationPrototype: XdCustomFieldPrototype?

    abstract val requestedTimeTracking: Boolean

    /**
     * True only when the original estimation field is a period field and time tracking is enabled
     * in a reachable project. For a report over all projects, that is any project where the owner
     * may create reports; otherwise it is at least one of the report's readable projects.
     */
    val canUseTimeTracking: Boolean
        get() {
            val prototype = originalEstimationPrototype
            if (prototype?.type == periodFieldType) {
                return if (forAllProjects) {
                    XdTimeTrackingSettings
                        .filter { it.enabled eq true }.asSequence().any {
                            owner.hasPermissionInProject(Permission.CREATE_REPORT, it.project)
                        }

                } else {
                    readableProjects.filter { it.timeTrackingSettings.enabled eq true }.isNotEmpty
                }
            }
            return false
        }

    abstract fun datePeriod(now: Long): DatePeriod
    /**
     * The issue set that the builders query and whose events they walk.
     */
    abstract val issues: XdQuery<XdIssue>
    abstract fun isAddEvent(event: XdIssueEvent): Boolean

    /**
     * Entity type registered under the name BurndownReport.
     */
    companion object : XdReportEntityType<BurndownReportDataJson, XdBurndownReport>("BurndownReport")

}
