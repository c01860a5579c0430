/*
 * Looks up the sprintLogicProvider bean by name on every property access.
 */
package jetbrains.youtrack.agile.sprint.logic

import jetbrains.springframework.configuration.runtime.ServiceLocator

val sprintLogicProvider: SprintLogicProvider get() = ServiceLocator.getBean("sprintLogicProvider") as SprintLogicProvider
