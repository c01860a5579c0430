/*
 * Holds one seen message's details as an immutable descriptor value.
 */
package jetbrains.youtrack.mailbox.management

import java.util.Date

/**
 * Unlike the mailbox rule descriptor, this one does not implement Serializable.
 */
public data class SeenMessageDescriptorImpl(
    override val entityId: String,
    override val id: String,
    override val fromEmail: String?,
    override val timestamp: Date,
    override val issueId: String?,
    override val status: String?
) : SeenMessageDescriptor
