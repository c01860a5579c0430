/*
 * Top-level properties that look up shared beans by name through ServiceLocator on every read
 * instead of caching them, so each access repeats the lookup and the cast, and a bean of another
 * type throws ClassCastException at the reading site.
 */
package jetbrains.youtrack.notifications.controller

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.notifications.controller.loaders.CascadeTemplateLoader
import jetbrains.youtrack.notifications.model.EntityExtendedBeansWrapper

internal val notificationTemplateLoader: CascadeTemplateLoader get() = ServiceLocator.getBean("notificationTemplateLoader") as CascadeTemplateLoader
internal val freemarkerObjectWrapper: EntityExtendedBeansWrapper get() = ServiceLocator.getBean("freemarkerObjectWrapper") as EntityExtendedBeansWrapper
internal val notificationConfigurationProvider: NotificationFreemarkerConfigurationProvider get() = ServiceLocator.getBean("notificationConfigurationProvider") as NotificationFreemarkerConfigurationProvider
