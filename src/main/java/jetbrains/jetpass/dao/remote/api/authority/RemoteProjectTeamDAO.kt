/*
 * Adapts project teams to a remote accounts service by sending reads, updates, role changes and
 * membership changes to a ProjectTeamClient and its per-team sub-clients. Create, delete and
 * organization-role operations throw UnsupportedOperationException. User and group membership
 * edits go through the shared addLink/removeLink helpers, which are given the matching user or
 * group DAO and a client call. absorbGroups sends a single write and then reloads the team by id.
 */
package jetbrains.jetpass.dao.remote.api.authority

import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.client.accounts.Partial.projectTeam
import jetbrains.jetpass.client.accounts.ProjectTeamClient
import jetbrains.jetpass.dao.api.authority.ProjectTeamDAO
import jetbrains.jetpass.dao.api.permissionCache.PermissionQuery
import jetbrains.jetpass.dao.remote.api.RemoteAuthHolderNamedMutableDAO
import jetbrains.jetpass.dao.remote.api.util.addLink
import jetbrains.jetpass.dao.remote.api.util.remoteWrite
import jetbrains.jetpass.dao.remote.api.util.removeLink
import jetbrains.jetpass.rest.dto.OrganizationRoleJSON
import jetbrains.jetpass.rest.dto.ProjectRoleJSON
import jetbrains.jetpass.rest.dto.ProjectTeamJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

/**
 * The partial passed to the base class asks for id, aliases, and only the ids of the project,
 * project roles and organization roles, so fetched teams carry references rather than nested
 * objects.
 */
class RemoteProjectTeamDAO(val client: ProjectTeamClient)
    : RemoteAuthHolderNamedMutableDAO<ProjectTeam, ProjectTeamJSON, Partial.ProjectTeam>(
        projectTeam(
                Partial.ProjectTeam.ID,
                Partial.ProjectTeam.ALIASES(),
                Partial.ProjectTeam.PROJECT(Partial.Project.ID),
                Partial.ProjectTeam.PROJECT_ROLES(Partial.ProjectRole.ID),
                Partial.ProjectTeam.ORGANIZATION_ROLES(Partial.OrganizationRole.ID)
        )
), ProjectTeamDAO {

    override fun toJSON(item: ProjectTeam): ProjectTeamJSON = ProjectTeamJSON.wrap(item)

    override fun newJSON(id: String): ProjectTeamJSON = ProjectTeamJSON().apply { this.id = id }

    /**
     * Permission questions for a team are answered through the remoteAPI permission cache, keyed
     * by the team id.
     */
    override fun getPermissionQuery(authHolderId: String): PermissionQuery =
            remoteAPI.permissionCache.team(authHolderId, true)

    /**
     * Project roles are added through the roles client for team id, and the returned JSON is
     * shaped by partial.
     */
    override fun doCreateRole(id: String, roleJSON: ProjectRoleJSON, partial: FieldPartial<Partial.ProjectRole>): ProjectRoleJSON =
            client.getProjectRolesClient(id).addProjectRole(roleJSON, partial)

    /**
     * Teams accept only project roles, so this overload always throws.
     */
    override fun doCreateRole(
            id: String,
            roleJSON: OrganizationRoleJSON,
            partial: FieldPartial<Partial.OrganizationRole>
    ): OrganizationRoleJSON = throw UnsupportedOperationException("Teams can't have roles within organizations")

    override fun doDeleteRole(id: String, roleId: String) {
        client.getProjectRolesClient(id).removeProjectRole(roleId)
    }

    /**
     * Deletion mirrors creation: there are no organization roles to remove.
     */
    override fun doDeleteOrganizationRole(id: String, roleId: String) =
            throw UnsupportedOperationException("Project teams don't support organization roles")

    /**
     * Builds a partial for a single named field. absorbGroups uses it to ask for just "id".
     */
    override fun createPartial(fieldName: String): FieldPartial<Partial.ProjectTeam> =
            projectTeam(Partial.ProjectTeam(fieldName))

    override fun fetchPage(filter: BaseFilter<*>, partial: FieldPartial<Partial.ProjectTeam>): Page<ProjectTeamJSON> =
            client.getProjectTeamPage(filter, partial)

    override fun fetchItem(id: String, partial: FieldPartial<Partial.ProjectTeam>): ProjectTeamJSON? =
            client.getProjectTeam(id, partial)

    /**
     * The lambda gets the team id as parentId and the group's JSON, and calls addGroup on that
     * team's groups client. The result is the included UserGroup.
     */
    override fun includeGroup(teamId: String, groupId: String): UserGroup =
            addLink(remoteAPI.userGroupDAO, teamId, groupId) { parentId, childJSON: UserGroupJSON, idPartial ->
                client.getGroupsClient(parentId).addGroup(childJSON, idPartial)
            }

    /**
     * The two-argument form delegates with keepUsers set to false.
     */
    override fun removeGroup(teamId: String, groupId: String) =
            removeGroup(teamId, groupId, false)

    /**
     * keepUsers is passed unchanged to the groups client's removeGroup.
     */
    override fun removeGroup(teamId: String, groupId: String, keepUsers: Boolean) =
            removeLink(remoteAPI.userGroupDAO, teamId, groupId) { parentId, childId ->
                client.getGroupsClient(parentId).removeGroup(childId, keepUsers)
            }

    /**
     * Uses the team's own-users client, so only users added directly to the team are affected.
     */
    override fun includeUser(teamId: String, userId: String): User =
            addLink(remoteAPI.userDAO, teamId, userId) { parentId, childJSON: UserJSON, idPartial ->
                client.getOwnUsersClient(parentId).addUser(childJSON, idPartial)
            }

    override fun removeUser(teamId: String, userId: String) =
            removeLink(remoteAPI.userDAO, teamId, userId) { parentId, childId ->
                client.getOwnUsersClient(parentId).removeUser(childId)
            }

    /**
     * Always throws. Teams are never created through this DAO.
     */
    override fun doCreate(json: ProjectTeamJSON, partial: FieldPartial<Partial.ProjectTeam>): ProjectTeamJSON {
        throw UnsupportedOperationException("Teams are created with projects")
    }

    /**
     * Sends the change JSON as-is to the client, with no partial, so nothing is read back.
     */
    override fun doUpdate(id: String, change: ProjectTeamJSON) {
        client.updateProjectTeam(id, change)
    }

    override fun doDelete(id: String, successor: String?) =
            throw UnsupportedOperationException("Teams are deleted with projects")

    /**
     * Each group is converted to JSON through the user group DAO before a single absorb call
     * carries all of them.
     */
    override fun absorbGroups(team: ProjectTeam, absorbMembers: Boolean, groups: Iterable<UserGroup>): ProjectTeam {
        val groupJson = groups.map { remoteAPI.userGroupDAO.toJSON(it) }

        // Only the id is requested from the absorb call, because the full team is loaded
        // separately afterwards.
        val resultingTeamJson = remoteWrite {
            client.absorb(team.id, groupJson.toTypedArray(), absorbMembers, createPartial("id"))
        }
        // Reloads the team by the id the server returned, so the result reflects its state after
        // the absorb.
        return getNotNull(resultingTeamJson.id)
    }
}
