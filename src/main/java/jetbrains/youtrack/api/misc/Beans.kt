/*
 * Fetches the bean named logFileService from ServiceLocator on each read and casts it.
 */
package jetbrains.youtrack.api.misc

import jetbrains.springframework.configuration.runtime.ServiceLocator

val logFileService: LogFileService get() = ServiceLocator.getBean("logFileService") as LogFileService
