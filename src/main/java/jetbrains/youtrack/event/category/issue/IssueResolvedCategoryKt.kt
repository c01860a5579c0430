/*
 * Exposes the issue resolved category bean to callers, looking it up by name on every read.
 */
@file:JvmName("IssueResolvedCategoryKt")

package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

val issueResolvedCategory: EventCategory
    get() = ServiceLocator.getBean("issueResolvedCategory") as EventCategory
