/*
 * Fetches the bean named sprintFieldType from the service locator and casts it to SprintFieldType.
 */
package jetbrains.youtrack.agile.persistence.parser

import jetbrains.springframework.configuration.runtime.ServiceLocator

val sprintFieldType = ServiceLocator.getBean("sprintFieldType") as SprintFieldType
