package jetbrains.youtrack.event.rollback

import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * Looks up the bean from the service locator on every access, because the getter is inline.
 */
inline val eventRollbackService
    get() = ServiceLocator.getBean("eventRollbackService") as EventRollbackService
