/*
 * Exposes the reference to Gantt's estimationField property, usable as a getter.
 */
package jetbrains.youtrack.gantt.rest

internal val GanttUpdateFromClosure6 = Gantt::estimationField
