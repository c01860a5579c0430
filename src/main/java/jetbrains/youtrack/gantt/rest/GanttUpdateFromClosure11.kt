/*
 * Exposes the reference to Gantt's dependencyLinkOutward property, usable as a getter.
 */
package jetbrains.youtrack.gantt.rest

internal val GanttUpdateFromClosure11 = Gantt::dependencyLinkOutward
