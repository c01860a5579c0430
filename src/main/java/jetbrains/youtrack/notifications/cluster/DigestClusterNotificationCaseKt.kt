/*
 * Exposes the Spring bean "digestClusterNotificationCase" as a top-level property under the JVM
 * class DigestClusterNotificationCaseKt, looking it up on each access.
 */
@file:JvmName("DigestClusterNotificationCaseKt")

package jetbrains.youtrack.notifications.cluster

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.NotificationCase

val digestClusterNotificationCase: NotificationCase
    get() = ServiceLocator.getBean("digestClusterNotificationCase") as NotificationCase
