package jetbrains.youtrack.mailbox.plugin

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.mailbox.persistence.XdDefaultUserPolicy

/**
 * The user of a default user policy, for its copy.
 */
internal fun MailboxRuleProjectCloneHandlerCloneFromPolicyClosure2(policy: XdDefaultUserPolicy): XdUser = policy.user
