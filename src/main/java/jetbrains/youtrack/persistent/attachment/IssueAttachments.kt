package jetbrains.youtrack.persistent.attachment

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.attachments
import jetbrains.youtrack.persistent.isAccessible
import jetbrains.youtrack.persistent.security.currentUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence

/**
 * Attaches the file to the issue.
 */
fun XdIssue.addAttachment(attachment: XdIssueAttachment) {
    attachments.add(attachment)
    attachment.issue = this
    attachment.draft = false
}

@JvmName("addAttachmentTo")
fun addAttachment(issue: XdIssue, attachment: XdIssueAttachment) = issue.addAttachment(attachment)

/**
 * Detaches the file from the issue and marks it removed.
 */
fun removeAttachment(issue: XdIssue, attachment: XdIssueAttachment) {
    issue.attachments.remove(attachment)
    attachment.markDeleted()
}

/**
 * The attachments of the issue, not removed, that the user may access with the operation.
 */
fun XdIssue.findAccessibleAttachments(operation: Operation = Operation.READ, user: XdUser = currentUser()): XdQuery<XdIssueAttachment> =
    attachments.asSequence().filter { !it.removed && it.isAccessible(operation, user) }.map { it.entity }.asIterable()
        .asQuery(XdIssueAttachment)

@JvmName("findAccessibleAttachmentsOf")
fun findAccessibleAttachments(issue: XdIssue, operation: Operation = Operation.READ): XdQuery<XdIssueAttachment> =
    issue.findAccessibleAttachments(operation)
