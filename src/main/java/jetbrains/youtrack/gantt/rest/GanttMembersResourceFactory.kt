package jetbrains.youtrack.gantt.rest

import jetbrains.youtrack.gantt.rest.task.GanttMember
import jetbrains.youtrack.gaprest.db.resource.ChildEntitySequenceResourceFactory

/**
 * Serves the members of a gantt as its child sequence.
 */
object GanttMembersResourceFactory : ChildEntitySequenceResourceFactory<Gantt, GanttMember>(GanttMember::class.java)
