/*
 * Exposes the reference to Gantt's estimationTimeUnit property, usable as a getter.
 */
package jetbrains.youtrack.gantt.rest

internal val GanttUpdateFromClosure7 = Gantt::estimationTimeUnit
