/*
 * Fetches the systemTimeService bean from ServiceLocator on every read, cast to SystemTimeService.
 */
@file:JvmName("SystemTimeServiceKt")

package jetbrains.youtrack.api.time

import jetbrains.springframework.configuration.runtime.ServiceLocator

val systemTimeService: SystemTimeService
    get() = ServiceLocator.getBean("systemTimeService") as SystemTimeService
