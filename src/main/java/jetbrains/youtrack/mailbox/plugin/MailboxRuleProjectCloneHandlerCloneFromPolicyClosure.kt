package jetbrains.youtrack.mailbox.plugin

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.mailbox.persistence.XdPredefinedUserPolicy

/**
 * The user of a predefined user policy, for its copy.
 */
internal fun MailboxRuleProjectCloneHandlerCloneFromPolicyClosure(policy: XdPredefinedUserPolicy): XdUser = policy.user
