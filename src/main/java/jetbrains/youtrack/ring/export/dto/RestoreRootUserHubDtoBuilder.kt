/*
 * Builds a UserJSON used to restore a root user in Hub. The user is marked not banned, keeps only
 * system-admin role assignments, and gets login details. The login itself is copied only when the
 * builder was created with withLogin set to true.
 */
package jetbrains.youtrack.ring.export.dto

import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.DefaultRole
import jetbrains.youtrack.persistent.userRoles
import jetbrains.youtrack.ring.export.roleJsonBuilder
import jetbrains.youtrack.ring.export.userDetailJsonBuilder
import kotlinx.dnq.query.asIterable

class RestoreRootUserHubDtoBuilder(private val withLogin: Boolean = false) : HubDtoBuilder<XdUser, UserJSON> {
    override fun build(entity: XdUser): UserJSON {

        return UserJSON().also { json ->
            if (withLogin) {
                json.login = entity.login
            }
            json.isBanned = false

            // Only assignments whose role name equals SYSTEM_ADMIN's role name are kept, and every
            // other role the user holds is left out of the payload.
            json.projectRoles = roleJsonBuilder.toHubProjectRolesJson(entity.userRoles.asIterable().filter {
                it.role.name == DefaultRole.SYSTEM_ADMIN.roleName
            })
            json.details = setOf(userDetailJsonBuilder.getLoginUserDetailsJSON(entity))
        }
    }
}
