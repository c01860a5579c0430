/*
 * Returns null when wipConstraint is unset, otherwise whatever findOrCreate returns for it.
 */
package jetbrains.youtrack.gantt.rest

import jetbrains.youtrack.gaprest.db.util.findOrCreate

internal object GanttUpdateFromClosure13: (Gantt)->GanttWipConstraint? by { it.wipConstraint?.findOrCreate()}
