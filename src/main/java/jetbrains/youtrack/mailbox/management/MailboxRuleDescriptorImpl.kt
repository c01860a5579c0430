/*
 * Holds a snapshot of one mailbox rule's settings as an immutable, Serializable value that
 * implements MailboxRuleDescriptor.
 */
package jetbrains.youtrack.mailbox.management

import java.io.Serializable

/**
 * As a data class, its equality, hashCode and copy cover all seven fields.
 */
public data class MailboxRuleDescriptorImpl(
    override val entityId: String,
    override val toEmail: String?,
    override val folder: String?,
    override val deleteAfterFetch: Boolean,
    override val newIssueCommand: String?,
    override val newCommentCommand: String?,
    override val newUserPolicy: String
) : MailboxRuleDescriptor, Serializable
