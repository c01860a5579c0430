/*
 * Fetches the bean named eventCategorizer from the ServiceLocator on every access.
 */
@file:JvmName("EventCategorizerKt")

package jetbrains.youtrack.event.category

import jetbrains.springframework.configuration.runtime.ServiceLocator

val categorizer: EventCategorizer get() =
    ServiceLocator.getBean("eventCategorizer") as EventCategorizer
