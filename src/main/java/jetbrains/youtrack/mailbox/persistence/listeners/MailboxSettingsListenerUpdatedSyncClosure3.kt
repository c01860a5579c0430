package jetbrains.youtrack.mailbox.persistence.listeners

/**
 * Lazy log message telling the new cron expression of the mail fetching schedule.
 */
internal class MailboxSettingsListenerUpdatedSyncClosure3(private val newValue: String?) : () -> Any? {
    override fun invoke(): Any? = "Mailbox fetching schedule changed to [$newValue]"
}
