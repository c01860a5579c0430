package jetbrains.youtrack.mailbox.persistence

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.XdIssueComment
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N

/**
 * Issue side of XdSeenMessage::issue; deleting an issue that still has seen messages fails, while
 * deleting a seen message only clears it from this link.
 */
val XdIssue.emailMessages by xdLink0_N(
        XdSeenMessage::issue,
        onDelete = OnDeletePolicy.FAIL,
        onTargetDelete = OnDeletePolicy.CLEAR
)

/**
 * Comment side of XdSeenMessage::comment, holding at most one message, with the same delete rules
 * as emailMessages.
 */
var XdIssueComment.emailMessage by xdLink0_1(
        XdSeenMessage::comment,
        onDelete = OnDeletePolicy.FAIL,
        onTargetDelete = OnDeletePolicy.CLEAR
)


var XdIssue.hasEmail by xdBooleanProp()

var XdIssueComment.hasEmail by xdBooleanProp()
