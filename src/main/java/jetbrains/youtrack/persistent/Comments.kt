package jetbrains.youtrack.persistent

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.security.currentUser
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.xdLink0_N

/**
 * All the comments of the issue, oldest first, deleted ones included.
 */
val XdIssue.comments: XdMutableQuery<XdIssueComment> by xdLink0_N(XdIssueComment::issue, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

/**
 * The draft comment of the user to the issue, if there is one.
 */
fun XdUser.getDraftComment(issue: XdIssue): XdDraftComment? =
    XdDraftComment.query((XdDraftComment::author eq this) and (XdDraftComment::issue eq issue)).firstOrNull()
