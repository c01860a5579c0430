package jetbrains.youtrack.mailbox.plugin

import jetbrains.youtrack.mailbox.persistence.XdDefaultUserPolicy

/**
 * Property reference giving the user of a default user policy.
 */
internal val MailboxUserMergeHandlerReassignMailboxesClosure2 = XdDefaultUserPolicy::user
