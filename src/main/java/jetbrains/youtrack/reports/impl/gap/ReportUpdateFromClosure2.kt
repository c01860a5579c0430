package jetbrains.youtrack.reports.impl.gap

/**
 * Property checked for presence before update sharing is updated.
 */
internal val ReportUpdateFromClosure2 = Report<*>::updateSharingSettings
