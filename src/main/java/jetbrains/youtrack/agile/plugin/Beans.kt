/*
 * Looks up each service by bean name from ServiceLocator on every access and casts it to its type.
 */
package jetbrains.youtrack.agile.plugin

import jetbrains.springframework.configuration.runtime.ServiceLocator

val issueBoardsProvider: IssueBoardsProvider get() = ServiceLocator.getBean("issueBoardsProvider") as IssueBoardsProvider

val agileTemplatesService: AgileTemplatesService get() = ServiceLocator.getBean("agileTemplatesService") as AgileTemplatesService
