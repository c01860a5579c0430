package jetbrains.youtrack.reports.impl.gap

/**
 * Deprecated group that may update the report.
 */
internal val ReportUpdateFromDeprecatedVisibilityClosure3 = Report<*>::updateableBy
