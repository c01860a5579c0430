/*
 * Reads the dispatcher from the Spring context by its bean name, doing a fresh lookup on each
 * access.
 */
@file:JvmName("EventNotificationMapperDispatchKt")

package jetbrains.youtrack.notifications.data.event

import jetbrains.springframework.configuration.runtime.ServiceLocator

val eventNotificationMapper: EventNotificationMapperDispatch
    get() = ServiceLocator.getBean("eventNotificationMapper") as EventNotificationMapperDispatch
