/*
 * Provides lookups that REST handlers use to resolve roles and permissions by name, each passing
 * its result through assertExist before returning it. Group-scoped lookups go through the group's
 * groupRoles, and global ones query XdRole directly. Names are matched with eq, and firstOrNull
 * means that when names repeat, the first match wins. getRoleUrl builds the admin REST address for
 * a role from its name alone.
 */
package jetbrains.youtrack.rest.role

import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.groupRoles
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.persistent.security.XdUserRole
import jetbrains.youtrack.rest.assertExist
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.matches
import kotlinx.dnq.query.query
import webr.framework.url.UrlUtil
import webr.framework.url.UrlUtil.Url

fun getRoleByName(group: XdUserGroup, userRoleName: String): XdUserRole {
    val userRole = getRoleNullable(group, userRoleName)
    assertExist("Role", userRole, userRoleName, true)
    // The !! depends on assertExist not returning when userRole is null; if it did return, this
    // line throws NullPointerException.
    return userRole!!
}

fun getRoleByName(roleName: String): XdRole {
    XdRole.query(XdRole::name eq roleName).firstOrNull().let {
        assertExist("Role", it, roleName, true)
        return it!!
    }
}

fun getRoleNullable(group: XdUserGroup, userRoleName: String): XdUserRole? {
    // This searches only this group's roles, so a role with this name that exists elsewhere still
    // gives null.
    return group.groupRoles.query(XdUserRole::role matches (XdRole::name eq userRoleName)).firstOrNull()
}

fun checkRoleDoesntExist(roleName: String) {
    // Unlike the lookups, this passes false, which makes it the check used before creating a role
    // under roleName.
    assertExist("Role", XdRole.query(XdRole::name eq roleName).firstOrNull(), roleName, false)
}

fun getPermission(permissionName: String): Permission {
    var permission: Permission? = null
    try {
        // An unknown name makes valueOf throw IllegalArgumentException, which is swallowed. The
        // permission stays null, so assertExist reports the failure.
        permission = Permission.valueOf(permissionName)
    } catch (ex: IllegalArgumentException) {
    }
    assertExist("Permission", permission, permissionName, true)
    return permission!!
}


fun getRoleUrl(roleName: String) : Url {
    // roleName is appended as a single path element after the admin/role segments, and no query
    // parameters are added.
    return UrlUtil.getRestPathUri("admin", "role").addPathElements(roleName).addQueryParameters()
}
