/*
 * Exposes the reference to Gantt's readSharingSettings property, usable as a getter.
 */
package jetbrains.youtrack.gantt.rest

internal val GanttUpdateFromClosure17 = Gantt::readSharingSettings
