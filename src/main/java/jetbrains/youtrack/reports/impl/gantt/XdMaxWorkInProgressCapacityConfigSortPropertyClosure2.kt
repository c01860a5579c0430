package jetbrains.youtrack.reports.impl.gantt

import kotlin.reflect.KProperty1

/**
 * The sort property side of the capacity config's child link.
 */
internal object XdMaxWorkInProgressCapacityConfigSortPropertyClosure2 : KProperty1<XdSortProperty, XdMaxWorkInProgressCapacityConfig?> by XdSortProperty::capacityConfig
