/*
 * Exposes the issue created category bean to callers, looking it up by name on every read.
 */
@file:JvmName("IssueCreatedCategoryKt")

package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

val issueCreatedCategory: EventCategory
    get() = ServiceLocator.getBean("issueCreatedCategory") as EventCategory
