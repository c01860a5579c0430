/*
 * Exposes a mailbox's fetch state over REST and lets a client start or cancel a fetch by updating
 * that state. Running and canceling flags are read live from mailboxLifecycle for the backing
 * XdMailbox, and the fetch timestamps are rendered as localized text. updateFrom reacts to the
 * incoming flags rather than copying them.
 */
package jetbrains.youtrack.mailbox.rest

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.api.dates.dateFormats
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.mailbox.fetch.mailboxLifecycle
import jetbrains.youtrack.mailbox.persistence.XdMailbox
import jetbrains.youtrack.mailbox.service.mailboxFetchService
import kotlinx.dnq.toXd
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class MailboxStatus : DatabaseEntity() {
    override val xdEntity: XdMailbox by entityDelegate()
    val isRunning: Boolean
        get() = mailboxLifecycle.isRunning(xdEntity)
    val isCanceling: Boolean
        get() = mailboxLifecycle.isCanceling(xdEntity)
    val status: String? by string()
    val statusError: String? by string()
    /**
     * A zero timestamp is shown as a dash rather than formatted as the epoch; the same rule
     * applies to lastFetchStart below.
     */
    val lastFetchFinish: String by readOnlyDelegate { if (xdEntity.lastFetchFinish == 0L) "—" else format(xdEntity.lastFetchFinish) }
    val lastFetchStart: String by readOnlyDelegate { if (xdEntity.lastFetchStart == 0L) "—" else format(xdEntity.lastFetchStart) }

    override fun updateFrom(that: Entity) {
        if (that is MailboxStatus && that.provides(MailboxStatusUpdateFromClosure)) {
            // Starts only on a not-running to running change, so resending isRunning true for a
            // running mailbox queues nothing.
            if (!isRunning && that.isRunning) mailboxFetchService.processAsync(entity.toXd<XdMailbox>())
        }
        if (that is MailboxStatus && that.provides(MailboxStatusUpdateFromClosure2)) {
            // Cancels only a mailbox that is running and not already canceling.
            if (!isCanceling && isRunning && that.isCanceling) mailboxLifecycle.cancel(xdEntity)
        }
    }

    /**
     * Uses the server's default time zone and the localizer's current locale.
     */
    private fun format(date: Long): String = dateFormats.optimal.withLocale(localizer.locale).print(DateTime(date, DateTimeZone.getDefault()))
    override fun canAccess() = true
}
