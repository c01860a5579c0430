package jetbrains.youtrack.mailbox.persistence.listeners

/**
 * Lazy security log message telling the new cron expression of the mail fetching schedule.
 */
internal class MailboxSettingsListenerUpdatedSyncClosure2(private val newValue: String?) : () -> Any? {
    override fun invoke(): Any? = "Mailbox fetching schedule changed to [$newValue]"
}
