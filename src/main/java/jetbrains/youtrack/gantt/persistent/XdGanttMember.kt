package jetbrains.youtrack.gantt.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.subtasks
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdDateTimeProp
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdParent
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.query

/**
 * Extension link from an issue to its Gantt members; deleting the issue clears this link, leaving
 * the members in place. It is declared opposite XdGanttMember::issue.
 */
val XdIssue.ganttMembers: XdMutableQuery<XdGanttMember> by xdLink0_N(
  XdGanttMember::issue, onTargetDelete = OnDeletePolicy.CLEAR
)

/**
 * An issue on a Gantt chart, with the day it is planned to start.
 */
class XdGanttMember(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdGanttMember>("GanttMember", LegacyStoreContainer)

    var gantt: XdGantt by xdParent(XdGantt::members)

    /**
     * A member goes away with its issue.
     */
    var issue: XdIssue by xdLink1(XdIssue::ganttMembers, onTargetDelete = OnDeletePolicy.CASCADE)

    var startDate by xdDateTimeProp()
}

/**
 * The member of the parent issue on the same chart; null when the parent issue is not on it.
 */
val XdGanttMember.parent: XdGanttMember?
    get() = issue.parent?.ganttMembers?.firstOrNull(XdGanttMember::gantt eq gantt)

/**
 * The members of the subtasks on the same chart.
 */
val XdGanttMember.children: XdQuery<XdGanttMember>
    get() = issue.subtasks.flatMapDistinct(XdIssue::ganttMembers).query(XdGanttMember::gantt eq gantt)
