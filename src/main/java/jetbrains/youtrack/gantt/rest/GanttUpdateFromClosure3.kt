/*
 * Exposes the reference to Gantt's projects property, usable as a getter.
 */
package jetbrains.youtrack.gantt.rest

internal val GanttUpdateFromClosure3 = Gantt::projects
