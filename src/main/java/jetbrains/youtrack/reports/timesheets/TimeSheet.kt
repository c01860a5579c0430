package jetbrains.youtrack.reports.timesheets

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.reports.impl.time.XdTimeReportGroupType
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import kotlinx.dnq.query.XdQuery

/**
 * What a timesheet shows: the work logged within the period on the issues of the query in the
 * projects, by the authors and of the work types chosen, grouped by a field or otherwise.
 */
interface TimeSheet {
    val owner: XdUser
    val query: String?
    val projects: XdQuery<XdProject>
    val authors: XdQuery<XdUser>
    val authorGroups: XdQuery<XdUserGroup>
    val groupBy: XdCustomFieldPrototype?
    val groupByPresentation: String?
    val nullWorkType: Boolean
    val workTypes: XdQuery<XdWorkItemType>
    val period: DatePeriod
    val anotherGroupBy: XdTimeReportGroupType?
}
