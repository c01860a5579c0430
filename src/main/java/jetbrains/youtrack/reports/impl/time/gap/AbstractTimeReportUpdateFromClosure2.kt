package jetbrains.youtrack.reports.impl.time.gap

/**
 * Field copied as given: the grouping.
 */
internal val AbstractTimeReportUpdateFromClosure2 = AbstractTimeReport<*>::grouping
