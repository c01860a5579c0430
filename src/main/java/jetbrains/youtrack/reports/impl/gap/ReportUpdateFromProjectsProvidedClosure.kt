package jetbrains.youtrack.reports.impl.gap

/**
 * Property checked for presence of the projects.
 */
internal val ReportUpdateFromProjectsProvidedClosure = Report<*>::projects
