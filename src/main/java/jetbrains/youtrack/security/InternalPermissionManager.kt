package jetbrains.youtrack.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.security.XdUserRole
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

/**
 * Grants roles without checking the permissions of the current user (for imports and set-up).
 */
@Component("internalPermissionsManager")
class InternalPermissionManager {

    /**
     * Gives the group the role of the name in the projects; the role is made with the permissions when there is
     * none of that name.
     */
    fun grantPermissionsToGroup(roleName: String, group: XdUserGroup, permissions: List<Permission>, projects: List<XdProject>) {
        val role = XdRole.query(XdRole::name eq roleName).firstOrNull()
                ?: XdRole.new(XdBaseRole.keyFromName(roleName, true), roleName).also { role ->
                    permissions.forEach { permission ->
                        XdPermission.query(XdPermission::key eq permission.key).firstOrNull()?.let { role.permissions.add(it) }
                    }
                }
        XdUserRole.new {
            this.role = role
            userGroup = group
            projects.forEach { this.projects.add(it) }
        }
    }
}
