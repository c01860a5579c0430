/*
 * Exports YouTrack roles to Hub roles and keeps them linked through the role's hubUuid. add
 * searches Hub for a role under its Hub display name or its own name; it updates and links the
 * first match, or otherwise creates a new role. update and remove address the Hub role by the
 * linked id. Outcomes of add are returned as success or failure results rather than thrown.
 */
package jetbrains.youtrack.ring.export.adapter

import jetbrains.jetpass.client.Filter
import jetbrains.jetpass.rest.dto.PermissionJSON
import jetbrains.jetpass.rest.dto.RoleJSON
import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.core.security.DefaultRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.export.FailureExportResult
import jetbrains.youtrack.ring.export.SuccessExportResult
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.hubUuidNotNull
import kotlinx.dnq.query.toList

class RoleHubSyncAdapter : XdEntityHubSyncAdapter<XdRole>() {
    
    internal val roleClient
        get() = hubClient.accountsClient.roleClient
    
    override fun add(youtrackEntity: XdRole): HubExportResult {
        try {
            val filter = Filter().apply {
                // For the system admin default role, this matches either "System Admin" or the
                // role's own name.
                query("name: {${toHubRoleName(youtrackEntity.name)}} or name: {${youtrackEntity.name}}")
            }
            val rolePage = roleClient.getRolePage(filter, null)
            val accountRoles = rolePage.items
            val roleDto = toDto(youtrackEntity)
            // With several matches the first one is taken and overwritten with the local DTO.
            if (!accountRoles.isEmpty()) {
                val hubRole = accountRoles[0]
                val ringId = hubRole.id!!
                roleClient.updateRole(ringId, roleDto)
                youtrackEntity.hubUuid = ringId
                return SuccessExportResult(ringId, "Role ${youtrackEntity.name} linked with Hub")
            } else {
                val hubRole = retry { RoleHubSyncAdapterAddResultClosure(this, roleDto)() }
                youtrackEntity.hubUuid = hubRole.id
                return SuccessExportResult(hubRole.id!!, "Role ${youtrackEntity.name} exported into Hub")
            }
        } catch (e: Exception) {
            return FailureExportResult("The following role cannot be exported to hub: ${youtrackEntity.name}", e)
        }
    }

    /**
     * toDto runs before add stores hubUuid, so only a role's first export carries the built-in key
     * of a matching DefaultRole; later updates leave the key out.
     */
    private fun toDto(role: XdRole): RoleJSON {
        val roleDto = RoleJSON()
        roleDto.setName(role.name)
        if (role.hubUuid == null) {
            DefaultRole.values().filter { it.roleName == role.name }.forEach { roleDto.key = it.hubRoleKey }
        }
        roleDto.description = role.description
        // The role's permissions are the user service's own, so their id there is their uuid.
        roleDto.permissions = role.permissions.toList().map { PermissionJSON().apply { id = it.uuid } }
        return roleDto
    }

    /**
     * Only these three default roles are renamed to their Hub display names; any other name passes
     * through unchanged.
     */
    private fun toHubRoleName(name: String) = when(name) {
        DefaultRole.SYSTEM_ADMIN.roleName -> "System Admin"
        DefaultRole.PROJECT_ADMIN.roleName -> "Project Admin"
        DefaultRole.DEVELOPER.roleName -> "Developer"
        else -> name
    }

    /**
     * Both update and remove rely on the id that add stored in hubUuid.
     */
    override fun update(youtrackEntity: XdRole) {
        roleClient.updateRole(youtrackEntity.hubUuidNotNull, toDto(youtrackEntity))
    }

    override fun remove(youtrackEntity: XdRole) {
        roleClient.deleteRole(youtrackEntity.hubUuidNotNull, null)
    }
}
