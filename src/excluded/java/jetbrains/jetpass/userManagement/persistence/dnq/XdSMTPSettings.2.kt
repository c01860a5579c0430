package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.jetpass.notification.NotificationService
import jetbrains.jetpass.spring.SpringUtils

/**
 * Resolved lazily through the property delegate on first access, not at file load.
 */
private val notificationService: NotificationService by SpringUtils.bean()
