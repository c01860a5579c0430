/*
 * Fetches the timeTrackingProvider bean from ServiceLocator on every read, cast to
 * TimeTrackingProvider.
 */
@file:JvmName("BeansKt")

package jetbrains.youtrack.api.timeTracking

import jetbrains.springframework.configuration.runtime.ServiceLocator

val timeTrackingProvider: TimeTrackingProvider
    get() = ServiceLocator.getBean("timeTrackingProvider") as TimeTrackingProvider
