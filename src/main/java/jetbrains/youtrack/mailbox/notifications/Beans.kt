/*
 * Looks up the mailbox notification service bean by name on every read of this property.
 */
package jetbrains.youtrack.mailbox.notifications

import jetbrains.springframework.configuration.runtime.ServiceLocator

val mailboxNotificationService: MailboxNotificationService
    get() = ServiceLocator.getBean("mailboxNotificationService") as MailboxNotificationService
