/*
 * Fetches the messageTypeAware bean once, when this top-level property initialises.
 */
package jetbrains.youtrack.notifications.gaprest

import jetbrains.springframework.configuration.runtime.ServiceLocator

val messageTypeAware: MessageTypeAware = ServiceLocator.getBean("messageTypeAware") as MessageTypeAware
