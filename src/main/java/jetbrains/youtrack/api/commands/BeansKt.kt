/*
 * Getter that looks up the commandService bean again on every read and casts it.
 */
package jetbrains.youtrack.api.commands

import jetbrains.springframework.configuration.runtime.ServiceLocator

val commandService: CommandService get() = ServiceLocator.getBean("commandService") as CommandService
