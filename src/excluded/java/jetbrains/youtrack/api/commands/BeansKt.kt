package jetbrains.youtrack.api.commands

import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * Fails with a cast exception unless the commandService bean is a CommandService.
 */
fun getCommandService(): CommandService = ServiceLocator.getBean("commandService") as CommandService
