/*
 * Top-level inline accessors that look up report beans by name from the ServiceLocator and cast
 * them to their types.
 */
package jetbrains.youtrack.reports

import jetbrains.springframework.configuration.runtime.ServiceLocator

//service locator api

inline val reportTypeMapping: ReportTypeMapping
    get() = ServiceLocator.getBean("reportTypeMapping") as ReportTypeMapping

/**
 * Because the getter is inlined, every read repeats the lookup at the call site; a bean of another
 * type fails the cast with ClassCastException.
 */
inline val reportsService: ReportsService
    get() = ServiceLocator.getBean("reportsService") as ReportsService

inline val reportsCalculationService: ReportsCalculationService
    get() = ServiceLocator.getBean("reportsCalculationService") as ReportsCalculationService

inline val reportsCalculationExecutor: ReportsCalculationExecutor
    get() = ServiceLocator.getBean("reportsCalculationExecutor") as ReportsCalculationExecutor

inline val reportsDataMapper: ReportsDataMapper
    get() = ServiceLocator.getBean("reportsDataMapper") as ReportsDataMapper
