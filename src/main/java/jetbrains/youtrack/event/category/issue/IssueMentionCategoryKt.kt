/*
 * Exposes the issue mention category bean to callers, looking it up by name on every read.
 */
@file:JvmName("IssueMentionCategoryKt")

package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

val issueMentionCategory: EventCategory
    get() = ServiceLocator.getBean("issueMentionCategory") as EventCategory
