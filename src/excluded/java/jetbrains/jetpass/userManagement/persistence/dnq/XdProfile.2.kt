package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.jetpass.locale.LocaleContainer
import jetbrains.jetpass.notification.NotificationService
import jetbrains.jetpass.spring.SpringUtils
import mu.KotlinLogging

private val logger = KotlinLogging.logger {}
/**
 * Both beans resolve lazily from Spring on first access, not at file load.
 */
private val localeManager: LocaleContainer by SpringUtils.bean()
private val notificationService: NotificationService by SpringUtils.bean()
