/*
 * Exposes the issue deleted category bean to callers, looking it up by name on every read.
 */
@file:JvmName("IssueDeletedCategoryKt")

package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

val issueDeletedCategory: EventCategory
    get() = ServiceLocator.getBean("issueDeletedCategory") as EventCategory
