/*
 * Exposes the project category as a top-level property that fetches the projectCategory bean on
 * every read.
 */
@file:JvmName("ProjectCategoryKt")

package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

public val projectCategory: EventCategory
  get() = ServiceLocator.getBean("projectCategory") as EventCategory
