/*
 * Guards link changes: assertCanLink throws ForbiddenException unless the member's issue is
 * accessible for both READ and LINK, checking READ first so an unseen issue's readable id is not
 * revealed.
 */
package jetbrains.youtrack.gantt.rest.task

import javax.ws.rs.ForbiddenException

import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gantt.persistent.XdGanttMember
import jetbrains.youtrack.persistent.isAccessible

fun assertCanLink(ganttMember: XdGanttMember) {
  if (!ganttMember.issue.isAccessible(Operation.READ)) throw ForbiddenException("You can't see this issue")
  if (!ganttMember.issue.isAccessible(Operation.LINK)) throw ForbiddenException("You can't link issue ${ganttMember.issue.idReadable}")
}
