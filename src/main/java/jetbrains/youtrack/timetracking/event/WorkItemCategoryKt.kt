/*
 * Looks up the bean named workItemCategory from the service locator on every read.
 */
@file:JvmName("WorkItemCategoryKt")

package jetbrains.youtrack.timetracking.event

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

val workItemCategory: EventCategory
        get() = ServiceLocator.getBean("workItemCategory") as EventCategory
