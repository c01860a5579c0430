package jetbrains.youtrack.persistent.security

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.SecurityCompatible
import kotlinx.dnq.XdEntityType
import org.springframework.stereotype.Service

/**
 * Issues: a draft is its owner's only; the reporter may read, update and link what they may create; others need
 * the permission in the project and must be let in by the issue's visibility.
 */
@Service("issueSecurityService")
class IssueSecurityService : XdEntitySecurityService<XdIssue> {
    override fun getXdEntityType(): XdEntityType<XdIssue> = XdIssue

    override fun getCreatePermission(): Permission? = Permission.CREATE_ISSUE

    override fun getProjectSafe(xdEntity: XdIssue): XdProject? = if (xdEntity.isRemoved) null else xdEntity.project

    override fun isAccessible(xdEntity: XdIssue, project: XdProject?, operation: Operation, user: XdUser,
                              securityCache: SecurityCache): Boolean {
        if (xdEntity.deleted || user.banned) {
            return false
        }
        if (user.isSystem || user.isService) {
            return true
        }
        if (xdEntity.isDraft) {
            return xdEntity.draftOwner == user
        }
        val issueProject = project ?: return false
        return isAccessibleNonDraft(xdEntity, operation, user, issueProject, securityCache)
    }

    /**
     * Whether the user may do the operation with an issue that is not a draft, in the project and with the
     * visibility (its owner is the reporter) given: the issue may be one as it was before a change.
     */
    fun isAccessibleNonDraft(issue: SecurityCompatible, operation: Operation, user: XdUser, project: XdProject,
                             securityCache: SecurityCache = basicSecurityCache): Boolean {
        if (user.banned) {
            return false
        }
        if (user.isSystem || user.isService) {
            return true
        }
        val own = issue.permittedOwner == user
        if (own && (operation == Operation.READ || operation == Operation.UPDATE || operation == Operation.LINK) &&
                securityCache.hasPermission(XdIssue.entityType, Operation.CREATE, project, user)) {
            return true
        }
        return securityCache.hasPermission(XdIssue.entityType, operation, project, user) &&
                (own || issue.isVisibleTo(user))
    }
}
