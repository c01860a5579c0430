/*
 * Exposes Spring beans from the ServiceLocator as top-level read-only properties. Each getter
 * looks its bean up by name and casts it on every access, so nothing is cached here.
 */
package jetbrains.youtrack.mailbox.service

import jetbrains.springframework.configuration.runtime.ServiceLocator

val folderService get() : FolderService = ServiceLocator.getBean("folderService") as FolderService
val mailboxFetchService get() : MailboxFetchService = ServiceLocator.getBean("mailboxFetchService") as MailboxFetchService
val mailboxWatchDog get() : MailboxWatchDog = ServiceLocator.getBean("mailboxWatchDog") as MailboxWatchDog
val mailboxContentFactory get() : MailboxContentFactory = ServiceLocator.getBean("mailboxContentFactory") as MailboxContentFactory
