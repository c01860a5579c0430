package jetbrains.youtrack.core.persistent.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * Convenience method to quickly access the corresponding bean from Spring context.
 */
val eventContextProvider: EventContextProvider
    get() = ServiceLocator.getBean("eventContextProvider") as EventContextProvider
