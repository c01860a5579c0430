package jetbrains.youtrack.reports.impl.gantt

import kotlin.reflect.KProperty1

/**
 * The capacity config side of a sort property's parent link.
 */
internal object XdSortPropertyCapacityConfigClosure2 : KProperty1<XdMaxWorkInProgressCapacityConfig, XdSortProperty?> by XdMaxWorkInProgressCapacityConfig::sortProperty
