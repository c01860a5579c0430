package jetbrains.youtrack.gantt.persistent

import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.query.XdMutableQuery

/**
 * Extension link from an issue to its Gantt members; deleting the issue clears this link, leaving
 * the members in place. It is declared opposite XdGanttMember::issue.
 */
val XdIssue.ganttMembers: XdMutableQuery<XdGanttMember> by xdLink0_N(
  XdGanttMember::issue, onTargetDelete = OnDeletePolicy.CLEAR
)
