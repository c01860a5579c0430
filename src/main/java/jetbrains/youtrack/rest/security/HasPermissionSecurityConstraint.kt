/*
 * Each check returns normally on success and otherwise throws. It throws UnauthorizedException
 * when no user is logged in and ForbiddenException when the user lacks the permission, either in
 * the given project or globally.
 */
package jetbrains.youtrack.rest.security

import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.exodus.entitystore.Entity
import jetbrains.mps.webr.rpc.rest.provider.exception.ForbiddenException
import jetbrains.mps.webr.rpc.rest.provider.exception.UnauthorizedException
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Permission
import kotlinx.dnq.toXd

/**
 * Passes when the logged-in user holds the permission in the given project.
 */
object HasPermissionSecurityConstraint {
    @JvmStatic
    fun check(permission: Permission, project: Entity) {
        // Login is checked before the permission, so a request with no user is reported as
        // unauthorized, not forbidden.
        val user = xdLoggedInUserOrNull ?: throw UnauthorizedException("You are not logged in.")
        if (!user.hasPermissionInProject(permission, project.toXd<XdProject>())) {
            throw ForbiddenException("You have no permission to ${permission.name}.")
        }
    }
}

/**
 * This is shared by the global constraint objects and follows the same two-step order as the
 * project check.
 */
internal fun checkGlobalPermission(permission: Permission) {
    val user = xdLoggedInUserOrNull ?: throw UnauthorizedException("You are not logged in.")
    if (!user.hasPermission(permission)) {
        throw ForbiddenException("You have no permission to ${permission.name}.")
    }
}
