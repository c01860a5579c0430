package jetbrains.youtrack.persistent.comment

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.comments
import jetbrains.youtrack.persistent.isAccessible
import jetbrains.youtrack.persistent.security.currentUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence

/**
 * The comments of the issue that are not deleted, oldest first.
 */
fun XdIssue.getComments(): XdQuery<XdIssueComment> =
    comments.asSequence().filter { !it.deleted }.map { it.entity }.asIterable().asQuery(XdIssueComment)

/**
 * The comments of the issue that are not deleted and that the user may read.
 */
fun XdIssue.findAccessibleComments(user: XdUser = currentUser()): XdQuery<XdIssueComment> =
    getComments().asSequence().filter { it.isAccessible(Operation.READ, user) }.map { it.entity }.asIterable()
        .asQuery(XdIssueComment)

@JvmName("findAccessibleCommentsOf")
fun findAccessibleComments(issue: XdIssue): XdQuery<XdIssueComment> = issue.findAccessibleComments()

fun XdIssue.getCommentsCount(): Int = getComments().asSequence().count()

@JvmName("getCommentsCountOf")
fun getCommentsCount(issue: XdIssue): Int = issue.getCommentsCount()

/**
 * Adds a comment by the user to the issue.
 */
fun addComment(issue: XdIssue, text: String, author: XdUser): XdIssueComment = XdIssueComment.new(text, issue, author)
