/*
 * Assigns a project to each custom-field change event of an issue, using the issue's own
 * project-change events to tell which project the issue was in when the field changed.
 */
package jetbrains.youtrack.event.persistent

import jetbrains.charisma.customfields.persistence.getFields
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.startsWith
import kotlinx.dnq.query.toList
import kotlinx.dnq.toXd

fun recordProjectToFieldEvents(xdIssue: XdIssue) {
  val project = xdIssue.project
  val projectChanges = getProjectChanges(xdIssue)

  xdIssue
    .getEventsReversed(
      XdAbstractEvent::memberName.startsWith("__CUSTOM_FIELD__")
    ).toList().forEach {
      it.project = findProject(it, project, projectChanges)
    }
}

private fun findProject(
  event: XdAbstractEvent,
  currentProject: XdProject?,
  projectChanges: LinkedHashMap<Long, Pair<XdProject?, XdProject?>>
): XdProject? {
  // With no project-change events, every field event gets the issue's current project.
  if (projectChanges.isEmpty()) return currentProject

  val timestamp = event.timestamp

  // lastOrNull takes the final matching entry in map order: with changes at 300 and 100 inserted
  // in that order and an event at 200, it picks 300.
  val projectChange = projectChanges.entries.lastOrNull { it.key >= timestamp } ?: return currentProject
  val oldProject = projectChange.value.first
  val newProject = projectChange.value.second

  return when {
    // The matched change happened after the event, so the event belongs to the project the issue
    // left: in the example above, the old project of change 300.
    projectChange.key != timestamp -> oldProject
    // The field event and the move share a timestamp, and the new project has no field with this
    // member name, so the event belongs to the old project.
    oldProject != null && newProject != null && newProject.getFields().asSequence().none { it.prototype.id == event.memberName } -> oldProject
    else -> newProject
  }
}

/**
 * Keys are event timestamps; duplicate timestamps keep the first slot in order but the last value.
 */
private fun getProjectChanges(issue: XdIssue): LinkedHashMap<Long, Pair<XdProject?, XdProject?>> {
  val issueLinkToProject = "project"
  val linkToAddedProject: String = XdAbstractEvent.linkToAddedValues(issueLinkToProject)
  val linkToRemovedProject: String = XdAbstractEvent.linkToRemovedValues(issueLinkToProject)

  return issue
    .getEventsReversed(XdAbstractEvent::memberName eq issueLinkToProject)
    .toList()
    .associateByTo(LinkedHashMap(),
                   { it.timestamp },
                   {
                     val oldProject = it.entity.getLink(linkToRemovedProject)?.toXd<XdProject>()
                     val newProject = it.entity.getLink(linkToAddedProject)?.toXd<XdProject>()
                     Pair(oldProject, newProject)
                   }
    )
}
