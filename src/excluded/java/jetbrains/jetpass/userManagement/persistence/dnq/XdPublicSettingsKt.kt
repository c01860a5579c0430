@file:JvmName("XdPublicSettingsKt")

package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.jetpass.locale.LocaleContainer
import jetbrains.jetpass.notification.NotificationService
import jetbrains.jetpass.spring.bean
import mu.KotlinLogging

/**
 * Looked up as beans rather than injected because entities are built from storage.
 */
internal val localeManager by bean<LocaleContainer>()

internal val notificationService by bean<NotificationService>()

internal val logger = KotlinLogging.logger { }
