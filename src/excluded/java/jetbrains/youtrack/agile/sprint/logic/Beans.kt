package jetbrains.youtrack.agile.sprint.logic

import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * Fails with a cast exception if the bean is not a SprintLogicProvider.
 */
fun getSprintLogicProvider() : SprintLogicProvider = ServiceLocator.getBean("sprintLogicProvider") as SprintLogicProvider
