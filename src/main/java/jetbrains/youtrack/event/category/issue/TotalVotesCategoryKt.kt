/*
 * Exposes the Spring bean "totalVotesCategory" as an EventCategory, looked up on every read.
 */
package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

val totalVotesCategory: EventCategory
    get() = ServiceLocator.getBean("totalVotesCategory") as EventCategory
