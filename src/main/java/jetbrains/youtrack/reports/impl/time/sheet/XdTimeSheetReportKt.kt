/*
 * Adapts a time report to the TimeSheet interface so the time sheet service can select and group
 * its work items; every property reads the report again on each access.
 */
package jetbrains.youtrack.reports.impl.time.sheet

import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.reports.impl.time.XdAbstractTimeReport
import jetbrains.youtrack.reports.timesheets.TimeSheet
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery

/**
 * The time sheet that the report shows: its own settings, over the report's range as of now.
 */
fun XdAbstractTimeReport<*>.asTimeSheet(): TimeSheet = object : TimeSheet {
    override val owner: XdUser get() = this@asTimeSheet.owner
    override val query get() = this@asTimeSheet.query
    override val projects: XdQuery<XdProject> get() = this@asTimeSheet.projects
    override val authors: XdQuery<XdUser> get() = this@asTimeSheet.authors
    // The report has no author groups of its own, so an empty query stands in for them.
    override val authorGroups get() = XdUserGroup.emptyQuery()
    override val groupBy get() = this@asTimeSheet.groupBy
    override val groupByPresentation get() = this@asTimeSheet.groupByPresentation
    override val nullWorkType get() = this@asTimeSheet.nullWorkType
    override val workTypes: XdQuery<XdWorkItemType> get() = this@asTimeSheet.workTypes
    // Resolved against the current clock on each read, so reads at different times can give
    // different periods.
    override val period: DatePeriod get() = range.getRange(System.currentTimeMillis())
    override val anotherGroupBy get() = this@asTimeSheet.anotherGroupBy
}
