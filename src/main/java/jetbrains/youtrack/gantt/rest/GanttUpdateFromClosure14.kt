package jetbrains.youtrack.gantt.rest

/**
 * Exposes the reference to Gantt's fieldConstraint property, usable as a getter.
 */
internal val GanttUpdateFromClosure14 = Gantt::fieldConstraint
