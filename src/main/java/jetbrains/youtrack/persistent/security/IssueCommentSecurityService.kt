/*
 * Grants access to issue comments through the shared comment rules, taking the project from the
 * comment's issue.
 */
package jetbrains.youtrack.persistent.security

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.XdIssueComment
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.util.getSafe
import org.springframework.stereotype.Service

/**
 * Issue comments, checked in the project of their issue.
 */
@Service("issueCommentSecurityService")
class IssueCommentSecurityService : CommentSecurityService<XdIssueComment>() {

    override fun getXdEntityType(): XdEntityType<XdIssueComment> = XdIssueComment

    override fun getCreatePermission(): Permission? = Permission.CREATE_COMMENT

    /**
     * A null result, when the issue or its project can't be read, makes the base check grant
     * access to the comment's author alone.
     */
    override fun getProjectSafe(xdEntity: XdIssueComment): XdProject? = xdEntity.issue.getSafe(XdIssue::project)
}
