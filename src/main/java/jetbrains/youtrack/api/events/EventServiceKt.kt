/*
 * Fetches the bean named eventService from the ServiceLocator and casts it to EventService.
 */
@file:JvmName("EventServiceKt")

package jetbrains.youtrack.api.events

import jetbrains.springframework.configuration.runtime.ServiceLocator

fun getEventService(): EventService = ServiceLocator.getBean("eventService") as EventService
