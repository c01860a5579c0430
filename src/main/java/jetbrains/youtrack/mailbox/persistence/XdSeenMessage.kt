/*
 * Records e-mail messages the mailbox has already seen, as stored entities that can link to the
 * issue or comment they belong to. Extension properties on XdIssue and XdIssueComment form the
 * opposite ends of those links and add a hasEmail flag, which XdSeenMessage sets when it is
 * flushed.
 */
package jetbrains.youtrack.mailbox.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.XdIssueComment
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.xdLink0_N

class XdSeenMessage(entity: Entity) : XdEntity(entity) {

    var id by xdRequiredStringProp()
    var relatedIds by xdStringProp()
    var recieveDate by xdLongProp()
    var fromEmail by xdStringProp()
    var userLogin by xdStringProp()
    var sourceEmail by xdBlobStringProp()
    var issueRoot by xdBooleanProp()

    /**
     * When the issue is deleted, this link is cleared rather than the message being deleted.
     */
    var issue: XdIssue? by xdLink0_1(XdIssue::emailMessages, onTargetDelete = OnDeletePolicy.CLEAR)
    var comment: XdIssueComment? by xdLink0_1(XdIssueComment::emailMessage, onTargetDelete = OnDeletePolicy.CLEAR)

    var status: XdSeenMessageStatus? by xdLink0_1(XdSeenMessageStatus)

    companion object : XdNaturalEntityType<XdSeenMessage>("SeenMessage", LegacyStoreContainer)

    // Marks the linked issue and comment as having arrived by e-mail.
    override fun beforeFlush() {

        // This only ever sets the flag to true and never resets it, so the flag stays set after
        // the link is cleared.
        this.issue?.let {
            it.hasEmail = true
        }

        this.comment?.let {
            it.hasEmail = true
        }

    }

}


/**
 * This is the reverse side of XdSeenMessage.issue, so one issue can hold many messages.
 */
val XdIssue.emailMessages by xdLink0_N(
        XdSeenMessage::issue,
        onDelete = OnDeletePolicy.FAIL,
        onTargetDelete = OnDeletePolicy.CLEAR
)

/**
 * This is the reverse side of XdSeenMessage.comment, so each comment pairs with at most one
 * message.
 */
var XdIssueComment.emailMessage by xdLink0_1(
        XdSeenMessage::comment,
        onDelete = OnDeletePolicy.FAIL,
        onTargetDelete = OnDeletePolicy.CLEAR
)


var XdIssue.hasEmail by xdBooleanProp()

var XdIssueComment.hasEmail by xdBooleanProp()

/**
 * The JVM name gives Java callers a distinct method name for this accessor.
 */
@JvmName("issueEmailMessages")
fun XdIssue.getEmailMessages() = emailMessages

@JvmName("setCommentEmailMessage")
fun XdIssueComment.setEmailMessage(message: XdSeenMessage?) {
    emailMessage = message
}
