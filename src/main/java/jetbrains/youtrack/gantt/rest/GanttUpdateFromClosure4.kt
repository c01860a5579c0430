/*
 * Passes each of a Gantt's projects through findSecured, keeping their order and count.
 */
package jetbrains.youtrack.gantt.rest

import jetbrains.charisma.persistent.Project
import jetbrains.youtrack.gaprest.db.util.findSecured

internal object GanttUpdateFromClosure4 : (Gantt)-> Collection<Project> by { it.projects.map { p -> p.findSecured() } }
