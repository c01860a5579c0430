package jetbrains.youtrack.reports.impl.gap

/**
 * The pin, merged into the existing one.
 */
internal val ReportUpdateFromClosure5 = Report<*>::pin
