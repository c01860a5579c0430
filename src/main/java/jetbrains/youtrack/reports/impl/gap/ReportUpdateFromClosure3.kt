package jetbrains.youtrack.reports.impl.gap

/**
 * Projects of the report, replaced as a whole.
 */
internal val ReportUpdateFromClosure3 = Report<*>::projects
