package jetbrains.youtrack.mailbox.plugin

import jetbrains.youtrack.mailbox.persistence.XdPredefinedUserPolicy

/**
 * Property reference giving the user of a predefined user policy.
 */
internal val MailboxUserMergeHandlerReassignMailboxesClosure3 = XdPredefinedUserPolicy::user
