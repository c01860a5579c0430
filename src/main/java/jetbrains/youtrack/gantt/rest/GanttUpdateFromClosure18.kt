/*
 * Exposes the reference to Gantt's isRecalculating property, usable as a getter.
 */
package jetbrains.youtrack.gantt.rest

internal val GanttUpdateFromClosure18 = Gantt::isRecalculating
