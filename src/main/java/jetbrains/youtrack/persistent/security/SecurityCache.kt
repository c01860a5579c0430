/*
 * Answers access and project-permission questions through one interface, so checks can run with or
 * without remembering answers. BasicSecurityCache hands entity checks to the security service and
 * permission checks to the user. PerRequestSecurityCache keeps the same logic but stores each
 * answer in two maps, one per kind of question.
 */
package jetbrains.youtrack.persistent.security

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.permissionAux
import kotlinx.dnq.XdEntity

/**
 * Answers access questions about entities and project permissions; an implementation may remember the answers.
 */
interface SecurityCache {
    fun isAccessible(xdEntity: XdEntity, operation: Operation, user: XdUser = currentUser()): Boolean

    fun hasPermission(entityType: String, operation: Operation, project: XdProject, user: XdUser): Boolean

    fun hasPermissionInProject(permission: Permission, project: XdProject, user: XdUser): Boolean
}

/**
 * Remembers nothing: every question goes to the security services.
 */
open class BasicSecurityCache : SecurityCache {
    /**
     * Passes itself as the cache, so the service's own permission checks go through this object,
     * and through a subclass's maps when it is a PerRequestSecurityCache; with a null project, the
     * security service picks the project through getProjectSafe.
     */
    override fun isAccessible(xdEntity: XdEntity, operation: Operation, user: XdUser): Boolean =
        securityService.isAccessible(xdEntity, null, operation, user, this)

    /**
     * The entity type and operation are first turned into a permission by
     * permissionAux.findPermission.
     */
    override fun hasPermission(entityType: String, operation: Operation, project: XdProject, user: XdUser): Boolean =
        user.hasPermissionInProject(permissionAux.findPermission(entityType, operation), project)

    override fun hasPermissionInProject(permission: Permission, project: XdProject, user: XdUser): Boolean =
        user.hasPermissionInProject(permission, project)
}

/**
 * Remembers the answers for as long as it lives (one request); [defaultUser] is asked about when no user is given.
 */
class PerRequestSecurityCache(private val defaultUser: XdUser? = null) : BasicSecurityCache() {
    private val accessible = HashMap<Triple<XdEntity, Operation, XdUser>, Boolean>()
    private val permissions = HashMap<Triple<Permission, XdProject, XdUser>, Boolean>()

    override fun isAccessible(xdEntity: XdEntity, operation: Operation, user: XdUser): Boolean {
        val key = Triple(xdEntity, operation, user)
        // A stored false is still non-null, so denials are remembered as well as grants; only a
        // missing key calls super and then stores its answer.
        return accessible[key] ?: super.isAccessible(xdEntity, operation, user).also { accessible[key] = it }
    }

    /**
     * The defaultUser given at construction wins; only without one is the current user read, at
     * each call.
     */
    fun isAccessible(xdEntity: XdEntity, operation: Operation): Boolean =
        isAccessible(xdEntity, operation, defaultUser ?: currentUser())

    /**
     * Goes through the cached hasPermissionInProject, so answers are stored per permission: two
     * entity type and operation pairs that map to the same permission share one entry.
     */
    override fun hasPermission(entityType: String, operation: Operation, project: XdProject, user: XdUser): Boolean =
        hasPermissionInProject(permissionAux.findPermission(entityType, operation), project, user)

    override fun hasPermissionInProject(permission: Permission, project: XdProject, user: XdUser): Boolean {
        val key = Triple(permission, project, user)
        return permissions[key] ?: super.hasPermissionInProject(permission, project, user).also { permissions[key] = it }
    }
}
