package jetbrains.charisma.persistence.customfields

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.executor.UserActionJobContainer

/**
 * Runs the long jobs that users start (recalculations after settings change, ...), one after another.
 */
val userActionJobContainer: UserActionJobContainer
    get() = ServiceLocator.getBean("userActionJobContainer") as UserActionJobContainer
