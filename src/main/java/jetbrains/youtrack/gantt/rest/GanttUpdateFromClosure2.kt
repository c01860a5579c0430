/*
 * Exposes the reference to Gantt's owner property, usable as a getter.
 */
package jetbrains.youtrack.gantt.rest

internal val GanttUpdateFromClosure2 = Gantt::owner
