package jetbrains.youtrack.mailbox.fetch

import java.util.concurrent.ConcurrentHashMap

import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.mailbox.Localization
import jetbrains.youtrack.mailbox.persistence.XdMailbox

import org.springframework.stereotype.Component

/**
 * Keeps track of a mailbox lifecycle to protect from double mail processing in case another fetch trigger happens before
 * previous fetch work is done.
 */
@LocalScoped
@Component
class MailboxLifecycle {
    enum class State {
        FETCHING, CANCELING;

        /**
         * Text is resolved on each call, so it follows the current localization.
         */
        fun getPresentation() = when (this) {
            FETCHING   -> Localization.fetchingMail.getLocalizedMessage()
            CANCELING  -> Localization.mailFetchingCancelling.getLocalizedMessage()
        }
    }

    /**
     * Holds only mailboxes with a fetch in progress; absence means idle. Keys are compared with
     * equals and hashCode of XdMailbox.
     */
    private val mailboxes = ConcurrentHashMap<XdMailbox, State>()

    /**
     * Acquires lock for mailbox processing, if it's possible.
     * @return `true` if it's possible to process the mailbox, `false` if it's already in the process.
     */
    fun startIfNotRunning(mailbox: XdMailbox): Boolean {
        // putIfAbsent is atomic, so when two triggers race for the same mailbox exactly one sees
        // null and wins; the other gets false and must not fetch.
        return mailboxes.putIfAbsent(mailbox, State.FETCHING) == null
    }

    /**
     * Cancels currently running fetch of the mailbox. There could be only one fetch of the mailbox running at the
     * time, see [startIfNotRunning].
     *
     * Doesn't perform actual cancellation - only sets a special [State.CANCELING] flag visible in UI.
     *
     * @return `true` if mailbox is fetched and cancelling it is possible, `false` if it's not
     * @see [finish]
     */
    fun cancel(mailbox: XdMailbox): Boolean {
        // Only a FETCHING entry moves to CANCELING; an absent or already canceling mailbox returns
        // false and the map is left unchanged.
        return mailboxes.replace(mailbox, State.FETCHING, State.CANCELING)
    }

    /**
     * Releases processed mailbox so it can be processed next time.
     *
     * @see [startIfNotRunning]
     */
    fun finish(mailbox: XdMailbox) {
        // Removes the entry whatever its state, so a canceled fetch also frees the mailbox for the
        // next start.
        mailboxes.remove(mailbox)
    }

    fun isCanceling(mailbox: XdMailbox): Boolean {
        // False both for an idle mailbox and for one that is still FETCHING.
        return mailboxes[mailbox] == State.CANCELING
    }

    fun isRunning(mailbox: XdMailbox): Boolean {
        return mailboxes.containsKey(mailbox)
    }

    fun getStatus(mailbox: XdMailbox): String? {
        // Null when no fetch is in progress, otherwise the localized text for the current state.
        return mailboxes[mailbox]?.getPresentation()
    }
}
