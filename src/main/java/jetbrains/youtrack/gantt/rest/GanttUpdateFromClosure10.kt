/*
 * Exposes the reference to Gantt's dependencyLink property, usable as a getter.
 */
package jetbrains.youtrack.gantt.rest

internal val GanttUpdateFromClosure10 = Gantt::dependencyLink
