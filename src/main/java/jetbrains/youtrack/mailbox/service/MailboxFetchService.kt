/*
 * Runs a mail fetch for one mailbox, either on the shared quartz executor or on the calling
 * thread, and caps the number of messages fetched when running hosted. The entry points turn any
 * failure into a failed status, while the core overload holds the mailbox's fetch lock, runs
 * inside a transaction and acts only when active rules exist. It opens the store, reports the
 * connection as successful to the tracker and builds one EmailFetcher that every active rule
 * shares. Cancellation is checked before each rule, and MessagingException records the error text
 * and notifies the tracker.
 */
package jetbrains.youtrack.mailbox.service

import java.util.Locale

import javax.mail.MessagingException

import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.persistent.quartzThreadExecutor
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.scheduling.SchedulingOptions
import jetbrains.youtrack.mailbox.Localization
import jetbrains.youtrack.mailbox.fetch.EmailFetcher
import jetbrains.youtrack.mailbox.fetch.fetchLock
import jetbrains.youtrack.mailbox.fetch.mailboxLifecycle
import jetbrains.youtrack.mailbox.openStore
import jetbrains.youtrack.mailbox.persistence.XdMailbox

import mu.KLogging

import org.springframework.beans.factory.BeanCreationNotAllowedException
import org.springframework.stereotype.Service

@Service
class MailboxFetchService {
    /**
     * Resolved through ServiceLocator on every access rather than injected, e.g.
     * MailboxConnectionFailureTracker is looked up as mailboxConnectionFailureTracker.
     */
    internal val connectionFailureTracker: MailboxConnectionFailureTracker
        get() {
            val name = MailboxConnectionFailureTracker::class.java.simpleName
            // bean name is the simple class name with a lower-case first letter
            return ServiceLocator.getBean(name.take(1).toLowerCase(Locale.ROOT) + name.drop(1)) as MailboxConnectionFailureTracker
        }

    /**
     * Computed once; hosted installations default to 100, overridable by the system property,
     * while others are effectively unlimited.
     */
    private val maxFetchedCount by lazy {
        if (ConfigurationUtil.isYoutrackHosted) Integer.getInteger("jetbrains.youtrack.maxFetchedCountForHosted", 100)
        else Integer.MAX_VALUE
    }

    fun processAsync(mailbox: XdMailbox) {
        // Exceptions are caught inside the task so they end up in the mailbox status instead of
        // escaping on the executor thread.
        quartzThreadExecutor.execute {
            try {
                process(mailbox)
            } catch (e: Throwable) {
                mailbox.updateStatus(Localization.mailFetchingFailed, e)
            }
        }
    }

    fun process(mailbox: XdMailbox) {
        try {
            process(maxFetchedCount, mailbox)
        } catch (e: BeanCreationNotAllowedException) {
            mailbox.updateStatus(Localization.mailFetchingFailed)
            logger.error { "Error while processing mailbox [${mailbox.url}]. YouTrack has been shut down" }
        } catch (e: Throwable) {
            mailbox.updateStatus(Localization.mailFetchingFailed, e)
        }
    }

    fun process(maxFetchCount: Int, mailbox: XdMailbox) {
        mailbox.fetchLock {
            transactional {
                // Mailboxes with no active rules are skipped entirely, leaving status and both
                // timestamps untouched.
                if (mailbox.getActiveRules().isNotEmpty()) {
                    mailbox.lastFetchStart = System.currentTimeMillis()
                    mailbox.updateStatus(Localization.mailFetchingStarted)
                    mailbox.statusError = ""
                    // Depends on lastFetchStart, so it must be assigned before the first call; the
                    // too-long check measures from that start time.
                    fun isCanceling(): Boolean {
                        return mailboxLifecycle.isCanceling(mailbox) || SchedulingOptions.isCronJobTooLong(mailbox.lastFetchStart)
                    }
                    try {
                        mailbox.openStore { store ->
                            connectionFailureTracker.connectionSuccessful(mailbox)
                            val folderFetcher = EmailFetcher(mailbox, store, maxFetchCount, {-> isCanceling() })
                            for (mapping in mailbox.getActiveRules()) {
                                // Checked before each rule; a rule already running sees
                                // cancellation only through the callback given to the fetcher.
                                if (!isCanceling()) {
                                    mapping.process(folderFetcher)
                                }
                            }
                        }
                        mailbox.updateStatus(if (isCanceling()) Localization.mailFetchingCancelling else Localization.mailFetchingFinished)
                    } catch(e: MessagingException) {
                        mailbox.updateStatus(Localization.mailFetchingFailed, e)
                        mailbox.updateStatusError(e.javaClass.simpleName + ": " + e.message)
                        connectionFailureTracker.connectionFailed(mailbox, e)
                    }

                    mailbox.lastFetchFinish = System.currentTimeMillis()
                }
            }
        }
    }

    companion object : KLogging()
}
