/*
 * Exposes the issue visibility category as a top-level property; each read looks up the
 * issueVisibilityCategory bean afresh.
 */
@file:JvmName("IssueVisibilityCategoryKt")

package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

public val issueVisibilityCategory: EventCategory
  get() = ServiceLocator.getBean("issueVisibilityCategory") as EventCategory
