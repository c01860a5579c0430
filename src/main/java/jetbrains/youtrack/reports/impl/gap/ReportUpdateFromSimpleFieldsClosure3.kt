package jetbrains.youtrack.reports.impl.gap

import kotlin.reflect.KMutableProperty1

/**
 * Simple field copied as given: the invalidation interval.
 */
internal val ReportUpdateFromSimpleFieldsClosure3 = Report<*>::invalidationInterval as KMutableProperty1<Report<*>, Any?>
