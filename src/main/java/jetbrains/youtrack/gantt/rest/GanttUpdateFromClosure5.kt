/*
 * Exposes the reference to Gantt's startDate property, usable as a getter.
 */
package jetbrains.youtrack.gantt.rest

internal val GanttUpdateFromClosure5 = Gantt::startDate
