/*
 * Exposes the description category bean to callers, looking it up by name on every read.
 */
@file:JvmName("DescriptionCategoryKt")

package jetbrains.youtrack.event.category.issue

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

val descriptionCategory: EventCategory
    get() = ServiceLocator.getBean("descriptionCategory") as EventCategory
