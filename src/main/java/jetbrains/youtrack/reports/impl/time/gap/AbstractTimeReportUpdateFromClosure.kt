package jetbrains.youtrack.reports.impl.time.gap

/**
 * Field copied as given: whether items without a work type count.
 */
internal val AbstractTimeReportUpdateFromClosure = AbstractTimeReport<*>::nullWorkType
