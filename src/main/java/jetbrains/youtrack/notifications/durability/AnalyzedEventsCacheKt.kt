/*
 * Looks up the issue events cache bean by its component name.
 */
package jetbrains.youtrack.notifications.durability

import jetbrains.springframework.configuration.runtime.ServiceLocator

val analyzedIssueEventsCache: AnalyzedEventsCache
    get() = ServiceLocator.getBean("analyzedIssueEventsCache") as AnalyzedEventsCache
