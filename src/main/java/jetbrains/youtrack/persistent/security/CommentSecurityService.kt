package jetbrains.youtrack.persistent.security

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.toList

/**
 * Comments: the author may change what they may create; others need the "not own" permission. A comment with a
 * limited visibility (permitted groups or users) is seen by its author, the permitted ones and those who may read
 * hidden things of the project.
 */
abstract class CommentSecurityService<T : XdEntity> : XdEntitySecurityService<T> {
    /**
     * The operation to check the permission of, for the author ([own]) or somebody else.
     */
    open fun normalizeOperation(operation: Operation, own: Lazy<Boolean>): Operation = when (operation) {
        Operation.UPDATE -> if (own.value) Operation.UPDATE else Operation.UPDATE_NOT_OWN
        Operation.DELETE -> if (own.value) Operation.DELETE else Operation.DELETE_NOT_OWN
        else -> operation
    }

    override fun isAccessible(xdEntity: T, project: XdProject?, operation: Operation, user: XdUser,
                              securityCache: SecurityCache): Boolean {
        if (user.banned) {
            return false
        }
        if (user.isSystem || user.isService) {
            return true
        }
        val entity = xdEntity.entity
        val own = lazy { entity.getLink("author") == user.entity }
        val commentProject = project ?: return own.value
        val checked = normalizeOperation(operation, own)
        if (!securityCache.hasPermission(entity.type, checked, commentProject, user)) {
            return false
        }
        return own.value || isVisible(entity, user) || hasHiddenStuffReadAccess(user, commentProject, securityCache)
    }

    private fun isVisible(entity: Entity, user: XdUser): Boolean {
        val groups = entity.getLinks("permittedGroup").toList()
        val users = entity.getLinks("permittedUser").toList()
        if (groups.isEmpty() && users.isEmpty()) {
            return true
        }
        return user.entity in users || user.groups.toList().any { it.entity in groups }
    }
}
