package jetbrains.youtrack.mailbox.rest

/**
 * Property reference giving whether the fetching of the mailbox is being canceled.
 */
internal val MailboxStatusUpdateFromClosure2 = MailboxStatus::isCanceling
