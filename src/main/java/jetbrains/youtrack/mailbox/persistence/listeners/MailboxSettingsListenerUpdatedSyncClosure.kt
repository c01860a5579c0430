package jetbrains.youtrack.mailbox.persistence.listeners

import jetbrains.youtrack.mailbox.persistence.XdMailboxSettings

/**
 * Property reference giving the cron expression of the mailbox settings.
 */
internal val MailboxSettingsListenerUpdatedSyncClosure = XdMailboxSettings::cronExpression
