/*
 * Fetches the container bean by name from the ServiceLocator on every read and casts it to
 * NamedPeriodsContainer.
 */
@file:JvmName("NamedPeriodsContainerKt")

package jetbrains.youtrack.search.date.period

import jetbrains.springframework.configuration.runtime.ServiceLocator

val namedPeriodsContainer: NamedPeriodsContainer get() {
    return ServiceLocator.getBean("namedPeriodsContainer") as NamedPeriodsContainer
}
