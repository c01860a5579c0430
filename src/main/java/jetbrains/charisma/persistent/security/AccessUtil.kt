@file:JvmName("AccessUtil")

package jetbrains.charisma.persistent.security

import javax.ws.rs.ForbiddenException
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission

/**
 * Rejects the request with 403 Forbidden unless the caller has access.
 */
fun assertAccess(hasAccess: Boolean) {
    if (!hasAccess) {
        throw ForbiddenException()
    }
}

/**
 * Whether the user has the permission in one or more of the projects; false for none.
 */
fun hasPermissionInAtLeasOneProject(user: XdUser, permission: Permission, projects: Iterable<XdProject>): Boolean =
        projects.any { user.hasPermissionInProject(permission, it) }
