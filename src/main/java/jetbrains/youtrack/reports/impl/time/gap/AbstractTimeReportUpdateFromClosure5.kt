package jetbrains.youtrack.reports.impl.time.gap

/**
 * The work types of the report, replaced as a whole.
 */
internal val AbstractTimeReportUpdateFromClosure5 = AbstractTimeReport<*>::workTypes
