/*
 * Reschedules mail fetching when a settings update passes the change check and the cron expression
 * differs after trimming. It then logs the new value to both the security logger and the regular
 * logger.
 */
package jetbrains.youtrack.mailbox.persistence.listeners

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.KSecurityLogging
import jetbrains.youtrack.mailbox.MailboxFetchEmailsScheduling
import jetbrains.youtrack.mailbox.persistence.XdMailboxSettings
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener

import kotlinx.dnq.util.hasChanges

import org.springframework.stereotype.Component

@Component
class MailboxSettingsListener : SelfRegisteredXdListener<XdMailboxSettings>() {

    override fun updatedSync(old: XdMailboxSettings, current: XdMailboxSettings) {
        if (old.hasChanges(MailboxSettingsListenerUpdatedSyncClosure)) {
            val oldValue = old.cronExpression
            val newValue = current.cronExpression
            // both expressions are expected to be set; a null one fails the cast
            if ((oldValue as CharSequence).trim().toString() != (newValue as CharSequence).trim().toString()) {
                mailboxFetchScheduling.reschedule()
                securityLogger.info(MailboxSettingsListenerUpdatedSyncClosure2(newValue))
                logger.info(MailboxSettingsListenerUpdatedSyncClosure3(newValue))
            }
        }
    }

    /**
     * The bean is fetched by name on every access rather than held in a field.
     */
    private val mailboxFetchScheduling: MailboxFetchEmailsScheduling
        get() = ServiceLocator.getBean("mailboxFetchEmailsScheduling") as MailboxFetchEmailsScheduling

    companion object : KSecurityLogging()
}
