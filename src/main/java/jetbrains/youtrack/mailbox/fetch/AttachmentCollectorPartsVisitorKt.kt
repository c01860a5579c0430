/*
 * Adds two persisted string properties to issue attachments, holding the name before deduplication
 * and the unbracketed Content-ID.
 */
@file:JvmName("AttachmentCollectorPartsVisitorKt")

package jetbrains.youtrack.mailbox.fetch

import jetbrains.youtrack.persistent.XdIssueAttachment

import kotlinx.dnq.xdStringProp

public var XdIssueAttachment.originalName by xdStringProp()

public var XdIssueAttachment.contentId by xdStringProp()
