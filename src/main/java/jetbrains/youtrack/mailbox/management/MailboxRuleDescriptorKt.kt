/*
 * Converts a persisted mailbox rule into its descriptor value.
 */
@file:JvmName("MailboxRuleDescriptorKt")

package jetbrains.youtrack.mailbox.management

import jetbrains.youtrack.mailbox.persistence.XdMailboxRule

/**
 * Copies each property across as it is, except that entityId becomes a string and the user policy
 * uses its presentation text.
 */
public fun XdMailboxRule.toDescriptor(): MailboxRuleDescriptorImpl =
    MailboxRuleDescriptorImpl(
        entityId.toString(),
        to,
        folder,
        deleteAfterFetch,
        newIssueCommand,
        newCommentCommand,
        newUserPolicyPresentation
    )
