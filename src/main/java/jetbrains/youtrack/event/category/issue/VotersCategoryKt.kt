/*
 * Exposes the Spring bean "votersCategory" as an EventCategory, read fresh each time.
 */
package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

val votersCategory: EventCategory
    get() = ServiceLocator.getBean("votersCategory") as EventCategory
