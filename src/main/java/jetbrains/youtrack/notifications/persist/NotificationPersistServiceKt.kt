/*
 * A top-level property that returns the service by looking up its Spring bean by name on every
 * read.
 */
@file:JvmName("NotificationPersistServiceKt")

package jetbrains.youtrack.notifications.persist

import jetbrains.springframework.configuration.runtime.ServiceLocator

val notificationPersistService : NotificationPersistService
    get() = ServiceLocator.getBean("notificationPersistService") as NotificationPersistService
