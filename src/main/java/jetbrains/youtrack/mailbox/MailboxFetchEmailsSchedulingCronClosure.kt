package jetbrains.youtrack.mailbox

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.youtrack.mailbox.persistence.XdMailboxSettings

/**
 * Reads the cron expression of the mail fetching schedule from the mailbox settings.
 */
internal object MailboxFetchEmailsSchedulingCronClosure : (TransientStoreSession) -> String {
    override fun invoke(session: TransientStoreSession): String = XdMailboxSettings.get().cronExpression!!
}
