/*
 * Exposes the reference to Gantt's wipConstraint property, usable as a getter.
 */
package jetbrains.youtrack.gantt.rest

internal val GanttUpdateFromClosure12 = Gantt::wipConstraint
