/*
 * Looks up the mailbox lifecycle bean by name from the service locator on every access.
 */
@file:JvmName("BeansKt")

package jetbrains.youtrack.mailbox.fetch

import jetbrains.springframework.configuration.runtime.ServiceLocator

val mailboxLifecycle: MailboxLifecycle get() {
    return ServiceLocator.getBean("mailboxLifecycle") as MailboxLifecycle
}
