package jetbrains.youtrack.notifications.main

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.DataAwareNotificationCase

/**
 * Looked up on every access, so the cast fails at runtime if the bean has another type.
 */
val statusTestNotificationCase: DataAwareNotificationCase
  get() = ServiceLocator.getBean("statusTestNotificationCase") as DataAwareNotificationCase
