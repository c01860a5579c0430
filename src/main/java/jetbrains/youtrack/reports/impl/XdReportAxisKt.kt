/*
 * Exposes the filter field support bean, looked up from the service locator on every access.
 */
@file:JvmName("XdReportAxisKt")

package jetbrains.youtrack.reports.impl

import jetbrains.charisma.parser.filter.FilterFieldSupport
import jetbrains.springframework.configuration.runtime.ServiceLocator

val filterFieldSupport: FilterFieldSupport
    get() = ServiceLocator.getBean("filterFieldSupport") as FilterFieldSupport
