/*
 * Exposes the reference to Gantt's name property, usable as a getter.
 */
package jetbrains.youtrack.gantt.rest

internal val GanttUpdateFromClosure = Gantt::name
