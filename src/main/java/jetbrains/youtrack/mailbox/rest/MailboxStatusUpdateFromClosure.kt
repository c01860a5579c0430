package jetbrains.youtrack.mailbox.rest

/**
 * Property reference giving whether the mailbox is being fetched.
 */
internal val MailboxStatusUpdateFromClosure = MailboxStatus::isRunning
