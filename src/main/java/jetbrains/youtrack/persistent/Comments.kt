package jetbrains.youtrack.persistent

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.security.currentUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy

/**
 * All the comments of the issue, oldest first, deleted ones included.
 */
val XdIssue.comments: XdQuery<XdIssueComment>
    get() = XdIssueComment.query(XdIssueComment::issue eq this).sortedBy(XdIssueComment::created)

/**
 * The draft comment of the user to the issue, if there is one.
 */
fun XdUser.getDraftComment(issue: XdIssue): XdDraftComment? =
    XdDraftComment.query((XdDraftComment::author eq this) and (XdDraftComment::issue eq issue)).firstOrNull()
