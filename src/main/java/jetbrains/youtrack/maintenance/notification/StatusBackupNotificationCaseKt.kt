@file:JvmName("StatusBackupNotificationCaseKt")

package jetbrains.youtrack.maintenance.notification

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.NotificationCase

fun getStatusBackupNotificationCase(): NotificationCase = ServiceLocator.getBean("statusBackup") as NotificationCase
