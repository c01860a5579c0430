/*
 * Exposes four top-level read-only properties that fetch notification services from the
 * ServiceLocator by bean name. Each getter does the lookup again on every read and keeps nothing,
 * so a caller gets whatever the locator returns at that moment.
 */
package jetbrains.youtrack.notifications.gaprest

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.notifications.controller.NotificationTemplatePreviewRenderer
import jetbrains.youtrack.notifications.controller.NotificationTemplateRenderer
import jetbrains.youtrack.notifications.controller.UserDefinedTemplateManager
import jetbrains.youtrack.notifications.main.NotificationPool

val notificationTemplateManager: UserDefinedTemplateManager
    get() {
        val bean = ServiceLocator.getBean("userTemplateManager")
        // This is a checked cast, so a bean of another type under this name throws
        // ClassCastException here.
        return bean as UserDefinedTemplateManager
    }

val notificationPool: NotificationPool
    get() {
        val bean = ServiceLocator.getBean("notificationPool")
        return bean as NotificationPool
    }

val previewTemplateRenderer: NotificationTemplatePreviewRenderer
    get() {
        val bean = ServiceLocator.getBean("previewTemplateRenderer")
        return bean as NotificationTemplatePreviewRenderer
    }

val templateRenderer: NotificationTemplateRenderer
    get() {
        val bean = ServiceLocator.getBean("templateRenderer")
        return bean as NotificationTemplateRenderer
    }
