@file:JvmName("XdJabberContactKt")

package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.jetpass.notification.NotificationService
import jetbrains.jetpass.spring.SpringUtils

/**
 * Resolved lazily from Spring when first used.
 */
internal val notificationService: NotificationService by SpringUtils.bean(null, false)
