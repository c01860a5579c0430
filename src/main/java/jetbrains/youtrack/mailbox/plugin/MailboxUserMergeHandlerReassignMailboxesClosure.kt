package jetbrains.youtrack.mailbox.plugin

import jetbrains.youtrack.mailbox.persistence.XdMailboxRule

/**
 * Property reference giving the maintainer of a mail rule.
 */
internal val MailboxUserMergeHandlerReassignMailboxesClosure = XdMailboxRule::maintainer
