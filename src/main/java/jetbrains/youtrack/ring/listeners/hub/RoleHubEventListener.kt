package jetbrains.youtrack.ring.listeners.hub

import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.youtrack.core.security.Permission
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.hubUuid
import kotlinx.dnq.query.toList

class RoleHubEventListener : FilteringHubEventListener<Role>(false) {

    /**
     * A role Hub no longer returns is ignored. The tracker's role is the user service's role of the same store, so the
     * role Hub made is linked by its id, not made again.
     */
    override fun handleAdded(event: Event) {
        hubClient.accountsClient.roleClient.getRole(
            event.targetId, Partial.role(Partial.Role.ID, Partial.Role.NAME, Partial.Role.DESCRIPTION)
        )?.let {
            XdRole.resolve(it.id)?.hubUuid = it.id
        }
    }

    /**
     * Permissions are requested as ids only, which is all the matching below needs.
     */
    override fun handleUpdated(event: Event) {
        hubClient.accountsClient.roleClient.getRole(
            event.targetId,
            Partial.role(
                Partial.Role.ID,
                Partial.Role.NAME,
                Partial.Role.DESCRIPTION,
                Partial.Role.PERMISSIONS(Partial.Permission.ID)
            )
        )?.let { hubRole ->
            XdRole.all().toList().firstOrNull { it.hubUuid == event.targetId }?.let { role ->
                role.name = hubRole.name!!
                role.description = hubRole.description
                // Align local permissions with the set granted by the Hub role
                val hubRolePermissionIds = hubRole.permissions.orEmpty().map { it.id }
                // Adds every granted permission and removes every other one, leaving exactly the
                // Hub set regardless of the prior local state.
                Permission.values().filter { hubRolePermissionIds.contains(it.hubUuid) }.forEach {
                    role.addPermission(it)
                }
                Permission.values().filter { !hubRolePermissionIds.contains(it.hubUuid) }.forEach {
                    role.removePermission(it)
                }
            }
        }
    }

    override fun handleRemoved(event: Event) {
        // Only the first local role with this uuid is deleted; an unknown uuid does nothing.
        XdRole.all().toList().firstOrNull { it.hubUuid == event.targetId }?.delete()
    }
}
