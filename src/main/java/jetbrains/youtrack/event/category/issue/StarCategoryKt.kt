/*
 * Exposes the star category as a top-level property; each read looks up the starCategory bean
 * through the service locator.
 */
@file:JvmName("StarCategoryKt")

package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

public val starCategory: EventCategory
  get() = ServiceLocator.getBean("starCategory") as EventCategory
