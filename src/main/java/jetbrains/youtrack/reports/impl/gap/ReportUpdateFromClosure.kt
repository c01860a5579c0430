package jetbrains.youtrack.reports.impl.gap

/**
 * Property checked for presence before read sharing is updated.
 */
internal val ReportUpdateFromClosure = Report<*>::readSharingSettings
