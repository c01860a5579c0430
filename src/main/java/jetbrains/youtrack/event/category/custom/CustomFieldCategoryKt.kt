/*
 * Gives other code a function that fetches the custom field category bean.
 */
@file:JvmName("CustomFieldCategoryKt")

package jetbrains.youtrack.event.category.custom

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

/**
 * Looks up the bean on each call through ServiceLocator, casting it to EventCategory.
 */
fun getCustomFieldCategory(): EventCategory = ServiceLocator.getBean("customFieldCategory") as EventCategory
