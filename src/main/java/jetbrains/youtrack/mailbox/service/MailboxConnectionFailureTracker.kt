/*
 * Counts consecutive connection failures per url/login/password key in memory. At set thresholds
 * it notifies each distinct maintainer of the mailbox's rules. A key is counted only after
 * connectionSuccessful has recorded it, and connectionSettingsChanged removes it, so failures
 * before the next success go uncounted.
 */
package jetbrains.youtrack.mailbox.service

import java.util.concurrent.ConcurrentHashMap

import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.mailbox.notifications.mailboxNotificationService
import jetbrains.youtrack.mailbox.persistence.XdMailbox

import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.toList

import mu.KLogging

import org.springframework.stereotype.Service

@Service
@LocalScoped
class MailboxConnectionFailureTracker {
    companion object : KLogging()

    private val mailboxes = ConcurrentHashMap<String, Int>()

    private fun getCacheKey(mailbox: XdMailbox) = "${mailbox.url}|${mailbox.login}|${mailbox.password}"

    fun connectionSuccessful(mailbox: XdMailbox) {
        mailboxes[getCacheKey(mailbox)] = 0
    }

    fun connectionFailed(mailbox: XdMailbox, e: Exception) {
        val key = getCacheKey(mailbox)

        // A key never recorded by a success is ignored, so a mailbox that has never connected is
        // never reported.
        if (mailboxes.containsKey(key)) {
            mailboxes[key] = (mailboxes[key] ?: 0) + 1

            // Maintainers are notified on the 2nd, 15th and 50th failure since the last successful connection
            when (mailboxes[key]) {
                2, 15, 50 -> {
                    // mapDistinct notifies a maintainer once even when they own several rules of
                    // this mailbox.
                    for (maintainer in mailbox.rules.mapDistinct { it.maintainer }.toList()) {
                        mailboxNotificationService.notifyMailboxIntegrationBroken(maintainer, e)
                    }
                }
            }
        }
    }

    fun connectionSettingsChanged(mailbox: XdMailbox) {
        // Removing the entry resets counting until the next successful connection.
        mailboxes.remove(getCacheKey(mailbox))
    }
}
