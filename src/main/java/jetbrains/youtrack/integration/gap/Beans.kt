/*
 * Reads the changes-processor collection bean from the service locator on every access.
 */
package jetbrains.youtrack.integration.gap

import jetbrains.springframework.configuration.runtime.ServiceLocator

val changesProcessorAwareCollection get() = ServiceLocator.getBean("changesProcessorAwareCollection") as ChangesProcessorAwareCollection
