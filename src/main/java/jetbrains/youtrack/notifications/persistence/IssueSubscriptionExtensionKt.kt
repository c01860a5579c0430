package jetbrains.youtrack.notifications.persistence

import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * The subscription extension of issue threads, looked up on each access.
 */
val issueSubscriptionExtension: SubscriptionExtension get() = ServiceLocator.getBean("issueSubscriptionExtension") as SubscriptionExtension
