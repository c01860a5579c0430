package jetbrains.youtrack.reports.impl.gap

import kotlin.reflect.KMutableProperty1

/**
 * Simple field copied as given: the query.
 */
internal val ReportUpdateFromSimpleFieldsClosure2 = Report<*>::query as KMutableProperty1<Report<*>, Any?>
