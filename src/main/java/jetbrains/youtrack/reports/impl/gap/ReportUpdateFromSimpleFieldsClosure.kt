package jetbrains.youtrack.reports.impl.gap

import kotlin.reflect.KMutableProperty1

/**
 * Simple field copied as given: the name.
 */
internal val ReportUpdateFromSimpleFieldsClosure = Report<*>::name as KMutableProperty1<Report<*>, Any?>
