package jetbrains.youtrack.reports.impl.gap

/**
 * Deprecated group the report is visible to.
 */
internal val ReportUpdateFromDeprecatedVisibilityClosure = Report<*>::visibleTo
