@file:JvmName("NamedPeriodsContainerKt")

package jetbrains.youtrack.search.date.period

import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * Looks the container up by bean name; the cast fails if that bean is some other type.
 */
fun getNamedPeriodsContainer(): NamedPeriodsContainer {
    return ServiceLocator.getBean("namedPeriodsContainer") as NamedPeriodsContainer
}
