/*
 * Exposes the Spring bean "tagsCategory" as an EventCategory, looked up again on every read.
 */
package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

val tagsCategory: EventCategory
    get() = ServiceLocator.getBean("tagsCategory") as EventCategory
