/*
 * Fetches the dataExporterFactory and agileReportsRestPlugin beans through the service locator and
 * casts each to its interface; a bean of another type makes the cast throw.
 */
package jetbrains.youtrack.api.reports

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.reports.agile.AgileReportsRestPlugin

fun getDataExporterFactory(): DataExporterFactory = ServiceLocator.getBean("dataExporterFactory") as DataExporterFactory

fun getAgileReportsRestPlugin(): AgileReportsRestPlugin = ServiceLocator.getBean("agileReportsRestPlugin") as AgileReportsRestPlugin
