/*
 * Accessors that fetch the limit and next-reset property beans by name from the service locator on
 * each read; notifyAdmin uses them to set case data.
 */
@file:JvmName("NotificationPropertiesKt")

package jetbrains.youtrack.mailbox.sendMail

import jetbrains.springframework.configuration.runtime.ServiceLocator

val limitNotificationProperty: LimitNotificationProperty
    get() = ServiceLocator.getBean("limitNotificationProperty") as LimitNotificationProperty
val nextResetNotificationProperty: NextResetNotificationProperty
    get() = ServiceLocator.getBean("nextResetNotificationProperty") as NextResetNotificationProperty
