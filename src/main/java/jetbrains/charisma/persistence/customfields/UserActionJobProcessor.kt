@file:JvmName("UserActionJobProcessor")

package jetbrains.charisma.persistence.customfields

import jetbrains.exodus.core.execution.JobProcessor
import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * Runs the jobs that users start, one after another.
 */
val userActionJobProcessor: JobProcessor
    get() = ServiceLocator.getBean("userActionJobProcessor") as JobProcessor
