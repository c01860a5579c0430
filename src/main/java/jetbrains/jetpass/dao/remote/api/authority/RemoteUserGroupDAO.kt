/*
 * A remote data-access object for user groups that turns each DAO operation into a call on a
 * UserGroupClient and converts between UserGroup items and UserGroupJSON transfer objects. The
 * fetch and do overrides hand paging, lookup, create, update, delete and role changes to the
 * client or its per-group sub-clients. Subgroup and user membership go through the shared addLink
 * and removeLink helpers, each given a lambda that calls the matching sub-client. Incoming events
 * first clear cached user fields on the ancestors of an updated group, and the transitive teams of
 * its users when teams changed, then reach the base class.
 */
package jetbrains.jetpass.dao.remote.api.authority

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.client.accounts.UserGroupClient
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.authority.UserGroupDAO
import jetbrains.jetpass.dao.api.permissionCache.PermissionQuery
import jetbrains.jetpass.dao.remote.api.RemoteAuthHolderNamedMutableDAO
import jetbrains.jetpass.dao.remote.api.util.addLink
import jetbrains.jetpass.dao.remote.api.util.merge
import jetbrains.jetpass.dao.remote.api.util.packed.PackedID
import jetbrains.jetpass.dao.remote.api.util.proxyInvocationHandler
import jetbrains.jetpass.dao.remote.api.util.removeLink
import jetbrains.jetpass.rest.dto.OrganizationRoleJSON
import jetbrains.jetpass.rest.dto.ProjectRoleJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

/**
 * The partial handed to the base class asks for the id and aliases, plus only the ids of the
 * parent, teams, project roles and organization roles, so nested objects arrive as id references.
 */
class RemoteUserGroupDAO(var client: UserGroupClient) : RemoteAuthHolderNamedMutableDAO<UserGroup, UserGroupJSON, Partial.UserGroup>(Partial.userGroup(Partial.UserGroup.ID, Partial.UserGroup.ALIASES(), Partial.UserGroup.PARENT(Partial.UserGroup.ID), Partial.UserGroup.TEAMS(Partial.ProjectTeam.ID), Partial.UserGroup.PROJECT_ROLES(Partial.ProjectRole.ID), Partial.UserGroup.ORGANIZATION_ROLES(Partial.OrganizationRole.ID))), UserGroupDAO {
    override fun fetchPage(filter: BaseFilter<*>, partial: FieldPartial<Partial.UserGroup>): Page<UserGroupJSON> = client.getUserGroupPage(filter, partial)
    override fun fetchItem(id: String, partial: FieldPartial<Partial.UserGroup>): UserGroupJSON? = client.getUserGroup(id, partial)
    /**
     * Builds a partial that names the single field given by fieldName.
     */
    override fun createPartial(fieldName: String): FieldPartial<Partial.UserGroup> = Partial.userGroup(Partial.UserGroup(fieldName))
    override fun doCreate(json: UserGroupJSON, partial: FieldPartial<Partial.UserGroup>): UserGroupJSON = client.createUserGroup(json, partial)
    override fun doUpdate(id: String, change: UserGroupJSON) = client.updateUserGroup(id, change)
    override fun doDelete(id: String, successor: String?) = client.deleteUserGroup(id, successor)
    override fun toJSON(item: UserGroup): UserGroupJSON = UserGroupJSON.wrap(item)
    /**
     * A JSON object that holds nothing but the id.
     */
    override fun newJSON(id: String) = UserGroupJSON().apply { this.id = id }
    override fun doCreateRole(id: String, roleJSON: ProjectRoleJSON, partial: FieldPartial<Partial.ProjectRole>): ProjectRoleJSON = client.getProjectrolesClient(id).addProjectRole(roleJSON, partial)
    override fun doCreateRole(id: String, roleJSON: OrganizationRoleJSON, partial: FieldPartial<Partial.OrganizationRole>): OrganizationRoleJSON = client.getOrganizationRolesClient(id).addOrganizationRole(roleJSON, partial)
    override fun doDeleteRole(id: String, roleId: String) = client.getProjectrolesClient(id).removeProjectRole(roleId)
    override fun doDeleteOrganizationRole(id: String, roleId: String) = client.getOrganizationRolesClient(id).removeOrganizationRole(roleId)

    @Throws(DataAccessException::class)
    override fun addSubgroup(parentId: String, childId: String): UserGroup {
        // The child is resolved through the user group DAO, and the lambda gets the parent id, the
        // child's JSON and an id partial for the client call.
        return addLink(remoteAPI.userGroupDAO, parentId, childId) { parentId, childJSON, idPartial ->
            client.getSubgroupsClient(parentId).addSubgroup(childJSON, idPartial)
        }
    }

    @Throws(DataAccessException::class)
    override fun removeSubgroup(parentId: String, childId: String) {
        // Passes this DAO for the child, while removeUser passes the user DAO.
        return removeLink(this, parentId, childId) { parentId, childId ->
            client.getSubgroupsClient(parentId).removeSubgroup(childId)
        }
    }

    @Throws(DataAccessException::class)
    override fun addUser(groupID: String, userID: String): User {
        return addLink(remoteAPI.userDAO, groupID, userID) { groupId, userJSON, idPartial ->
            client.getUsersClient(groupId).addUser(userJSON, idPartial)
        }
    }

    @Throws(DataAccessException::class)
    override fun removeUser(groupID: String, userID: String) {
        return removeLink(remoteAPI.userDAO, groupID, userID) { groupId, userId ->
            client.getUsersClient(groupId).removeUser(userId)
        }
    }

    /**
     * Asks the client only for the root's id, then loads the full group through getNotNull with
     * that id.
     */
    override fun getRootUserGroup(): UserGroup = getNotNull(client.root(Partial.userGroup(Partial.UserGroup.ID)).id)

    override fun merge(groups: Iterable<UserGroup>, name: String?, description: String?, authJoin: Boolean?, requiredTwoFactorAuthentication: Boolean?, projectUUID: String?, parentGroupUUID: String?): UserGroup {
        // The helper supplies the JSONs of the given groups and an id partial, and every other
        // merge attribute goes to the client unchanged.
        return merge(groups) { groupJSONs, idPartial ->
            client.merge(name, description, authJoin, requiredTwoFactorAuthentication, projectUUID, parentGroupUUID, groupJSONs, idPartial)
        }
    }

    override fun getPermissionQuery(authHolderId: String): PermissionQuery =
            remoteAPI.permissionCache.group(authHolderId, true)

    fun refreshGroupUsers(groupId: String) {
        // Only groups already held in the data store can be refreshed.
        val userGroup = dataStore[PackedID(groupId)]
        // Fails both when the id is not in the data store and when the group has no proxy handler.
        val handler = userGroup?.proxyInvocationHandler<UserGroup>() ?:
                throw IllegalArgumentException("No group with id $groupId resolved")
        // Clears the cached users and user count on the group's proxy, since membership of a
        // subgroup changes what these report.
        handler.resetField(Partial.UserGroup.USERS().name)
        handler.resetField(Partial.UserGroup.USER_COUNT.name)
    }

    override fun newEvent(event: Event) {
        val type = Event.Type.fromString(event.type)

        var groupToUpdate: String? = event.targetId

       if (type == Event.Type.UPDATE) {
           // Refresh the users of every ancestor of the updated group
           while (groupToUpdate != null) {
               // The walk ends at the first group that is missing from the data store or has no
               // parent. For example, an update of C whose parent is B, with A as B's parent,
               // refreshes B, then A, then stops once A's parent is null.
               val parent = dataStore[PackedID(groupToUpdate)]?.parent ?: break
               val parentId = parent.id
               remoteAPI.userGroupDAO.refreshGroupUsers(parentId)
               groupToUpdate = parentId
           }

           // Looks for "teams" among the names of the changed fields.
           if (event.changes.asSequence().map { it.fieldName }.contains("teams")) {
               // Reset the transitive teams of the group's users
               dataStore[PackedID(event.targetId)]?.users?.mapNotNull { it.proxyInvocationHandler<User>() }
                       ?.forEach {
                           // Users without a proxy handler are skipped by mapNotNull.
                           it.resetField(Partial.User.TRANSITIVE_TEAMS().name)
                       }
           }
        }

        // Runs for every event type, after the invalidation above.
        super.newEvent(event)
    }
}
