/*
 * Links a newly created issue attachment to its author, to the issue and, when one was supplied,
 * to a comment. The author is set first, then the attachment is added to the issue.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.attachment.addAttachment

/**
 * @see TicketsSubResource.processAttachment
 */
internal class TicketsSubResourceProcessAttachmentClosure3(
    val author: XdUser,
    val issue: XdIssue,
    val comment: XdIssueComment?
) : (XdIssueAttachment) -> Unit {
    override fun invoke(attachment: XdIssueAttachment) {
        attachment.author = author
        issue.addAttachment(attachment)
        // With a null comment the attachment belongs to the issue alone.
        if (comment != null) {
            comment.addAttachment(attachment)
        }
    }
}
