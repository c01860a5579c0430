/*
 * Exposes the reference to Gantt's startDateField property, usable as a getter.
 */
package jetbrains.youtrack.gantt.rest

internal val GanttUpdateFromClosure8 = Gantt::startDateField
