/*
 * Returns null when fieldConstraint is unset, otherwise whatever findOrCreate returns for it.
 */
package jetbrains.youtrack.gantt.rest

import jetbrains.youtrack.gaprest.db.util.findOrCreate

internal object GanttUpdateFromClosure15 : (Gantt)->GanttFieldConstraint? by { it.fieldConstraint?.findOrCreate()}
