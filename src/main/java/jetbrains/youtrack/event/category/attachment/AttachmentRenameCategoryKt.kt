/*
 * Looks up the rename category bean by name on every access and returns it as an EventCategory.
 */
@file:JvmName("AttachmentRenameCategoryKt")

package jetbrains.youtrack.event.category.attachment

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory

val attachmentRenameCategory: EventCategory
    get() = ServiceLocator.getBean("attachmentRenameCategory") as EventCategory
