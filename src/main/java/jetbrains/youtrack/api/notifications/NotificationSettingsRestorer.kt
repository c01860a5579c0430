package jetbrains.youtrack.api.notifications

/**
 * Basic interface for notification settings registration in case of restore from backup.
 */
interface NotificationSettingsRestorer {
    /**
     * Gets default global Jabber configuration.
     *
     * @return default Jabber service configuration.
     */
    val defaultJabberConfiguration: JabberConfiguration?

    /**
     * Gets default global email configuration.
     *
     * @return default email service configuration.
     */
    val defaultEmailConfiguration: EmailConfiguration?
    fun restoreSmtp()
    /**
     * Called during restore from backup to set the Jabber configuration again.
     */
    fun restoreJabber()
}
