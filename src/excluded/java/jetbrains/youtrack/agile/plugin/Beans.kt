package jetbrains.youtrack.agile.plugin

import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * Looks the bean up by name on each call, so callers do not keep a reference.
 */
fun getIssueBoardsProvider(): IssueBoardsProvider = ServiceLocator.getBean<IssueBoardsProvider>("issueBoardsProvider")

fun getAgileTemplatesService(): AgileTemplatesService = ServiceLocator.getBean("agileTemplatesService")
