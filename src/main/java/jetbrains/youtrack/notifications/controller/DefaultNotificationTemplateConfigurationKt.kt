@file:JvmName("DefaultNotificationTemplateConfigurationKt")

package jetbrains.youtrack.notifications.controller

import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * The template configuration of the notifications that no project overrides; looked up on every access.
 */
val defaultNotificationTemplateConfiguration: FreemarkerConfiguration
    get() = ServiceLocator.getBean("defaultNotificationTemplateConfiguration") as FreemarkerConfiguration
