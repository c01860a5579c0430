package jetbrains.youtrack.reports.impl.gap

/**
 * The status, merged into the existing one.
 */
internal val ReportUpdateFromClosure6 = Report<*>::status
