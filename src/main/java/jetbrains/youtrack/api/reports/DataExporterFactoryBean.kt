package jetbrains.youtrack.api.reports

import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * The dataExporterFactory bean, read as a property.
 */
val dataExporterFactory: DataExporterFactory get() = ServiceLocator.getBean("dataExporterFactory") as DataExporterFactory
