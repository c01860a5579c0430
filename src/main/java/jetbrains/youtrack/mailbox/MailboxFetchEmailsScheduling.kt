/*
 * Periodically fetches mail for each mailbox whose last fetch started long enough ago. cron,
 * shouldSchedule and shouldExecute override the scheduling base class; execute filters all
 * mailboxes by a per-protocol minimum interval and passes each due one to the fetch service.
 */
package jetbrains.youtrack.mailbox

import jetbrains.charisma.persistent.isReadonly
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.scheduling.SchedulingOptions
import jetbrains.youtrack.mailbox.persistence.XdMailProtocol
import jetbrains.youtrack.mailbox.persistence.XdMailbox
import jetbrains.youtrack.mailbox.service.mailboxFetchService
import jetbrains.youtrack.scheduling.LocalCronScheduling

import kotlinx.dnq.query.asSequence

import org.springframework.stereotype.Service

@Service
@LocalScoped
class MailboxFetchEmailsScheduling : LocalCronScheduling() {

    override val cron: String
        get() = transactional(MailboxFetchEmailsSchedulingCronClosure)

    /**
     * Scheduling is off only when the disable system property equals "true", ignoring case; absent
     * or other values keep it on.
     */
    override fun shouldSchedule(): Boolean = !java.lang.Boolean.getBoolean("jetbrains.youtrack.disableMailboxIntegration")

    /**
     * Runs are skipped while the configuration is broken or the instance is read-only.
     */
    override fun shouldExecute(): Boolean = !ringConfig.isBroken && !isReadonly

    // IMAP mailboxes are fetched half as often as the other protocols allow
    private fun XdMailbox.getNextFetchIsAllowed() =
        (SchedulingOptions.isNextCronJobAllowed(
            lastFetchStart,
            when (protocol) {
                // Both IMAP variants use twice the scheduled-job minimum, e.g. 5 minutes becomes
                // 10; other protocols use the cron-job minimum unscaled.
                XdMailProtocol.IMAP -> SchedulingOptions.getMinIntervalBetweenScheduledJobsForHostedYouTrack() * 2
                XdMailProtocol.IMAPS -> SchedulingOptions.getMinIntervalBetweenScheduledJobsForHostedYouTrack() * 2
                else -> SchedulingOptions.getMinIntervalBetweenCronJobsForHostedYouTrack()
            }
        ))

    override fun execute() {
        XdMailbox.all().asSequence().filter { it.getNextFetchIsAllowed() }.forEach { mailbox ->
            mailboxFetchService.process(mailbox)
        }
    }
}
