package jetbrains.youtrack.persistent.security

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.XdBaseAttachment
import kotlinx.dnq.query.toList

/**
 * Attachments: refused in a deleted container (but for deleting), hidden with the comment or container that the
 * user cannot read; else the author may do what they may create and others need the permission and must be let
 * in by the attachment's visibility.
 */
abstract class AttachmentSecurityService<T : XdBaseAttachment> : XdEntitySecurityService<T> {
    open fun isProhibitedInDeletedContainer(xdEntity: T, operation: Operation): Boolean = false

    open fun isProhibitedByCommentReadAccess(xdEntity: T, user: XdUser, securityCache: SecurityCache): Boolean = false

    open fun isProhibitedByContainerReadAccess(xdEntity: T, user: XdUser, securityCache: SecurityCache): Boolean = false

    /**
     * Whether the user has the permission for the operation on attachments of this type in the project: the one that
     * the attachment's entity type declares.
     */
    open fun hasPermission(operation: Operation, project: XdProject, user: XdUser, securityCache: SecurityCache): Boolean =
            securityCache.hasPermission(getXdEntityType().entityType, operation, project, user)

    override fun isAccessible(xdEntity: T, project: XdProject?, operation: Operation, user: XdUser,
                              securityCache: SecurityCache): Boolean {
        if (user.banned) {
            return false
        }
        if (user.isSystem || user.isService) {
            return true
        }
        if (isProhibitedInDeletedContainer(xdEntity, operation) ||
                isProhibitedByCommentReadAccess(xdEntity, user, securityCache) ||
                isProhibitedByContainerReadAccess(xdEntity, user, securityCache)) {
            return false
        }
        val own = xdEntity.author == user
        val attachmentProject = project ?: return own
        if (own && hasPermission(Operation.CREATE, attachmentProject, user, securityCache)) {
            return true
        }
        if (!hasPermission(operation, attachmentProject, user, securityCache)) {
            return false
        }
        val groups = xdEntity.permittedGroup.toList()
        val users = xdEntity.permittedUser.toList()
        return (groups.isEmpty() && users.isEmpty()) || user in users || groups.any { user.isInGroup(it) } ||
                hasHiddenStuffReadAccess(user, attachmentProject, securityCache)
    }
}
