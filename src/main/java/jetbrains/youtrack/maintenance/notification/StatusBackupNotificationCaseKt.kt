/*
 * Gives callers a bean-name lookup of the backup-status notification case.
 */
@file:JvmName("StatusBackupNotificationCaseKt")

package jetbrains.youtrack.maintenance.notification

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.NotificationCase

/**
 * Resolved on each access, so callers always get the current bean.
 */
val statusBackupNotificationCase: NotificationCase get() = ServiceLocator.getBean("statusBackup") as NotificationCase
