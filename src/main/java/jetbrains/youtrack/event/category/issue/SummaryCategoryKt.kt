/*
 * Exposes the summary category as a top-level property that resolves the summaryCategory bean on
 * each access.
 */
@file:JvmName("SummaryCategoryKt")

package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

public val summaryCategory: EventCategory
  get() = ServiceLocator.getBean("summaryCategory") as EventCategory
