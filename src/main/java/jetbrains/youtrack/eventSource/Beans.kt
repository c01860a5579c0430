/*
 * Looks up the merge provider and the event source bus by bean name on each read, and casts each
 * to its type.
 */
package jetbrains.youtrack.eventSource

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventMergeProvider

val eventMergeProvider: EventMergeProvider
    get() = ServiceLocator.getBean("eventMergeProvider") as EventMergeProvider

val eventSourceBus: EventSourceBus
    get() = ServiceLocator.getBean("eventSourceBus") as EventSourceBus
