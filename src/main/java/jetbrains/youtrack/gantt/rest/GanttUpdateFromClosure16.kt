/*
 * Exposes the reference to Gantt's updateSharingSettings property, usable as a getter.
 */
package jetbrains.youtrack.gantt.rest

internal val GanttUpdateFromClosure16 = Gantt::updateSharingSettings
