/*
 * Adapts role storage to a remote RoleClient: the generic base DAO drives paging, lookup, create,
 * update and delete through the fetch and do hooks here, with a default partial that asks for id,
 * key, aliases and permission ids. Permission edits first check that both the role and the
 * permission exist, then go through the role's permissions sub-client inside remoteWrite.
 * Service-level operations check the role, turn the service id into its JSON through the service
 * DAO, and then send one write. Merge sends every source role as JSON and reloads the merged role
 * by the id the server returns.
 */
package jetbrains.jetpass.dao.remote.api.security

import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.client.accounts.RoleClient
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.api.security.RoleDAO
import jetbrains.jetpass.dao.remote.api.RemoteNamedMutableDAO
import jetbrains.jetpass.dao.remote.api.util.ItemRemoteRelationEnd
import jetbrains.jetpass.dao.remote.api.util.remoteWrite
import jetbrains.jetpass.rest.dto.RoleJSON
import jetbrains.jetpass.rest.dto.ServiceJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

class RemoteRoleDAO(
    val client: RoleClient
) : RoleDAO, RemoteNamedMutableDAO<Role, RoleJSON, Partial.Role>(Partial.role(
    Partial.Role.ID,
    Partial.Role.KEY,
    Partial.Role.ALIASES(),
    Partial.Role.PERMISSIONS(Partial.Permission.ID))) {
    override fun fetchPage(filter: BaseFilter<*>, partial: FieldPartial<Partial.Role>): Page<RoleJSON> =
        client.getRolePage(filter, partial)

    override fun fetchItem(id: String, partial: FieldPartial<Partial.Role>) =
        client.getRole(id, partial)

    override fun createPartial(fieldName: String): FieldPartial<Partial.Role> =
        Partial.role(Partial.Role(fieldName))

    override fun doCreate(json: RoleJSON, partial: FieldPartial<Partial.Role>) =
        client.createRole(json, partial)

    override fun doUpdate(id: String, change: RoleJSON) {
        client.updateRole(id, change)
    }

    override fun doDelete(id: String, successor: String?) {
        client.deleteRole(id, successor)
    }

    @Throws(DataAccessException::class)
    override fun addPermission(role: Role, permission: Permission): Permission {
        val permissionDAO = remoteAPI.permissionDAO
        val roleEnd = ItemRemoteRelationEnd(this, role)
        val permissionEnd = ItemRemoteRelationEnd(permissionDAO, permission)

        // Both ends are checked before anything is sent, and the role id returned here is reused
        // both for the sub-client and as the remoteWrite target.
        val roleId = roleEnd.checkExists()
        permissionEnd.checkExists()
        val permissionJSON = permissionEnd.toJSON()
        // Only the id is requested back, because the returned permission is then resolved through
        // the permission DAO from that id.
        val idPartial = permissionEnd.dao.createPartial("id")

        // remoteWrite wraps client errors and syncs afterwards
        val result = roleEnd.dao.remoteWrite(roleId) {
            client.getPermissionsClient(roleId).addPermission(permissionJSON, idPartial)
        }

        // The id is asserted non-null, so a response without an id ends in a NullPointerException
        // rather than an empty result.
        return permissionEnd.resolve(result.id!!)
    }

    @Throws(DataAccessException::class)
    override fun removePermission(role: Role, permission: Permission) {
        val permissionDAO = remoteAPI.permissionDAO
        val roleEnd = ItemRemoteRelationEnd(this, role)
        val permissionEnd = ItemRemoteRelationEnd(permissionDAO, permission)

        val roleId = roleEnd.checkExists()
        val permissionId = permissionEnd.checkExists()

        roleEnd.dao.remoteWrite(roleId) {
            client.getPermissionsClient(roleId).removePermission(permissionId)
        }
    }

    @Throws(DataAccessException::class)
    override fun resetPermissions(roleId: String, serviceID: String) {
        // The looked-up role is discarded; the call only makes a missing role fail before the
        // service is resolved or any write is sent.
        getNotNull(roleId)
        val service = toServiceJSON(serviceID)
        remoteWrite {
            client.reset(roleId, service, Partial.role(Partial.Role.ID))
        }
    }

    @Throws(DataAccessException::class)
    override fun addServicePermissions(roleId: String, serviceID: String) {
        getNotNull(roleId)
        val service = toServiceJSON(serviceID)
        remoteWrite {
            // The two nullable flags pick the direction: true in the first flag adds the service's
            // permissions, while removeServicePermissions puts true in the second one instead, and
            // the unused flag stays null.
            client.updateServicePermissions(roleId,
                true,
                null,
                service,
                Partial.role(Partial.Role.ID))
        }
    }

    @Throws(DataAccessException::class)
    override fun removeServicePermissions(roleId: String, serviceId: String) {
        getNotNull(roleId)
        val service = toServiceJSON(serviceId)
        remoteWrite {
            client.updateServicePermissions(roleId,
                null,
                true,
                service,
                Partial.role(Partial.Role.ID))
        }
    }

    @Throws(DataAccessException::class)
    override fun merge(roles: Iterable<Role>, key: String?, name: String?, description: String?): Role {
        // Every source role is wrapped as JSON, and the server builds the merged role from them
        // together with the given key, name and description.
        val rolesArray = roles.map { toJSON(it) }.toTypedArray()
        val idPartial = createPartial("id")
        // Only the id comes back, so the role returned by merge is fetched fresh through
        // getNotNull after the write.
        val roleId = remoteWrite { client.merge(key, name, description, rolesArray, idPartial) }.id
        return getNotNull(roleId)
    }

    override fun toJSON(item: Role) = RoleJSON.wrap(item)

    /**
     * Builds a JSON that carries only the id, with every other field left at its default.
     */
    override fun newJSON(id: String) = RoleJSON().also {
        it.id = id
    }

    @Throws(ItemNotFoundException::class)
    private fun toServiceJSON(serviceId: String): ServiceJSON = remoteAPI.serviceDAO.run {
        toJSON(getNotNull(serviceId))
    }
}
