package jetbrains.youtrack.reports.impl.time.gap

/**
 * The authors of the report, replaced as a whole.
 */
internal val AbstractTimeReportUpdateFromClosure3 = AbstractTimeReport<*>::authors
