/*
 * Fetches the EventMergeSource bean by name on every property read.
 */
package jetbrains.youtrack.event.source

import jetbrains.springframework.configuration.runtime.ServiceLocator

val eventMergeSource: EventMergeSource get() = ServiceLocator.getBean("eventMergeSource") as EventMergeSource
