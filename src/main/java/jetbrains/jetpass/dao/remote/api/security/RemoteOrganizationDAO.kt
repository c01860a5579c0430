/*
 * Gives organization data access through a remote REST client, where the superclass calls the
 * doCreate, doUpdate, doDelete, fetchPage and fetchItem hooks and each hook hands its arguments
 * straight to the OrganizationClient. The membership methods for projects, users, groups and teams
 * all follow one sequence. They build relation ends for the organization and the member, check
 * that both exist, and call the sub-client that the organization client returns for that
 * organization id. A WebApplicationException from the client is passed through wrapClientException
 * and rethrown, and syncNow runs only after a successful call. The add methods then also resolve
 * the member end with the id the server returned.
 */
package jetbrains.jetpass.dao.remote.api.security

import javax.ws.rs.WebApplicationException

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.OrganizationClient
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.security.OrganizationDAO
import jetbrains.jetpass.dao.remote.api.RemoteDAO
import jetbrains.jetpass.dao.remote.api.RemoteNamedMutableDAO
import jetbrains.jetpass.dao.remote.api.util.IdRemoteRelationEnd
import jetbrains.jetpass.rest.dto.OrganizationJSON
import jetbrains.jetpass.rest.dto.ProjectJSON
import jetbrains.jetpass.rest.dto.ProjectTeamJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

public open class RemoteOrganizationDAO : RemoteNamedMutableDAO<Organization, OrganizationJSON, Partial.Organization>, OrganizationDAO {
    private val client: OrganizationClient

    /**
     * The partial passed to the superclass names only the organization fields ID, aliases and
     * name. The client field is assigned only after the superclass constructor has returned.
     */
    public constructor(client: OrganizationClient) : super(Partial.organization(
            Partial.Organization.ID,
            Partial.Organization.ALIASES(),
            Partial.Organization.NAME
    )) {
      this.client = client
    }

    /**
     * The JSON returned is whatever the server sends back for the given partial, not the object
     * that was passed in.
     */
    protected override fun doCreate(json: OrganizationJSON, partial: FieldPartial<Partial.Organization>): OrganizationJSON {
      return client.createOrganization(json, partial)
    }

    /**
     * Only the change object is sent, and nothing comes back, so callers that need the updated
     * state must fetch it again.
     */
    protected override fun doUpdate(id: String, change: OrganizationJSON): Unit {
      client.updateOrganization(id, change)
    }

    /**
     * successor may be null and is handed to the client unchanged.
     */
    protected override fun doDelete(id: String, successor: String?): Unit {
      client.deleteOrganization(id, successor)
    }

    public override fun toJSON(item: Organization): OrganizationJSON {
      var json = OrganizationJSON.wrap(item)
      return json
    }

    /**
     * Only the id is set, so every other field keeps the default of a freshly built
     * OrganizationJSON.
     */
    public override fun newJSON(id: String): OrganizationJSON {
      var json = OrganizationJSON()
      json.id = id
      return json
    }

    /**
     * Builds a partial with a single field, so for example createPartial("id") asks for just the
     * id.
     */
    public override fun createPartial(fieldName: String): FieldPartial<Partial.Organization> {
      var organizationPartialField_name = Partial.organization(Partial.Organization(fieldName))
      return organizationPartialField_name
    }

    protected override fun fetchPage(filter: BaseFilter<*>, partial: FieldPartial<Partial.Organization>): Page<OrganizationJSON> {
      return client.getOrganizationPage(filter, partial)
    }

    /**
     * A null from the client is returned as it is, so the item is reported as absent instead of an
     * exception being thrown.
     */
    protected override fun fetchItem(id: String, partial: FieldPartial<Partial.Organization>): OrganizationJSON? {
      return client.getOrganization(id, partial)
    }

    @Throws(DataAccessException::class)
    public override fun addProject(organizationId: String, projectId: String): Unit {
      // This is an unchecked cast, so a projectDAO that is not a RemoteDAO makes it throw
      // ClassCastException before any remote call.
      var projectsDAO = remoteAPI.projectDAO as RemoteDAO<jetbrains.jetpass.api.security.Project, ProjectJSON, Partial.Project>
      var organizationEnd = IdRemoteRelationEnd(this, organizationId)
      var projectEnd = IdRemoteRelationEnd(projectsDAO, projectId)
      // Each checkExists runs before the remote call, and the id it returns, not the raw argument,
      // is what reaches the client.
      var organizationId_ = organizationEnd.checkExists()
      projectEnd.checkExists()
      // The body of the request is the project JSON from its relation end, and the idInPartial
      // below limits the reply to the id field.
      var project = projectEnd.toJSON()
      var idInPartial = projectEnd.dao.createPartial("id")
      var outerThis = organizationEnd.dao
      // The try is an expression, so remoteResult is the value returned by addProject or the
      // exception thrown from the catch.
      var remoteResult = try {
        client.getProjectsClient(organizationId_).addProject(project, idInPartial)
      } catch (e: WebApplicationException) {
        // wrapClientException is given the organization id, not the project id, even when the
        // failure concerns the project.
        throw outerThis.wrapClientException(e, organizationId_)
      }
      // This is reached only after the client call succeeds, because the catch always throws.
      outerThis.remoteAPI.syncNow()
      // The result must be an IdItem or the cast throws; the id it carries is resolved on the
      // project end after the sync.
      projectEnd.resolve((remoteResult as IdItem).id)
    }

    @Throws(DataAccessException::class)
    public override fun removeProject(organizationId: String, projectId: String): Unit {
      var projectsDAO = remoteAPI.projectDAO as RemoteDAO<jetbrains.jetpass.api.security.Project, ProjectJSON, Partial.Project>
      var organizationEnd = IdRemoteRelationEnd(this, organizationId)
      var projectEnd = IdRemoteRelationEnd(projectsDAO, projectId)
      var organizationId_ = organizationEnd.checkExists()
      // Removal sends no body; both ids come from checkExists, so a missing project or
      // organization stops the call before the client is used.
      var projectId_ = projectEnd.checkExists()
      var outerThis = organizationEnd.dao
      try {
        client.getProjectsClient(organizationId_).removeProject(projectId_)
      } catch (e: WebApplicationException) {
        throw outerThis.wrapClientException(e, organizationId_)
      }
      // Unlike the add methods, removal resolves nothing after the sync.
      outerThis.remoteAPI.syncNow()
    }

    public override fun addUser(organizationId: String, userId: String): Unit {
      // The sequence is the same as addProject, with the users sub-client and the user DAO in
      // their place.
      var usersDAO = remoteAPI.userDAO as RemoteDAO<jetbrains.jetpass.api.authority.User, UserJSON, Partial.User>
      var organizationEnd = IdRemoteRelationEnd(this, organizationId)
      var userEnd = IdRemoteRelationEnd(usersDAO, userId)
      var organizationId_ = organizationEnd.checkExists()
      userEnd.checkExists()
      var user = userEnd.toJSON()
      var idInPartial = userEnd.dao.createPartial("id")
      var outerThis = organizationEnd.dao
      var remoteResult = try {
        client.getUsersClient(organizationId_).addUser(user, idInPartial)
      } catch (e: WebApplicationException) {
        throw outerThis.wrapClientException(e, organizationId_)
      }
      outerThis.remoteAPI.syncNow()
      // The user end is resolved with the id returned by the server, which can differ from the
      // userId argument.
      userEnd.resolve((remoteResult as IdItem).id)
    }

    public override fun removeUser(organizationId: String, userId: String): Unit {
      var usersDAO = remoteAPI.userDAO as RemoteDAO<jetbrains.jetpass.api.authority.User, UserJSON, Partial.User>
      var organizationEnd = IdRemoteRelationEnd(this, organizationId)
      var userEnd = IdRemoteRelationEnd(usersDAO, userId)
      var organizationId_ = organizationEnd.checkExists()
      var userId_ = userEnd.checkExists()
      var outerThis = organizationEnd.dao
      try {
        // Errors are wrapped against the organization id, as in the other relation methods.
        client.getUsersClient(organizationId_).removeUser(userId_)
      } catch (e: WebApplicationException) {
        throw outerThis.wrapClientException(e, organizationId_)
      }
      outerThis.remoteAPI.syncNow()
    }

    public override fun addGroup(organizationId: String, groupId: String): Unit {
      // The user group DAO supplies both the existence check and the JSON body sent to the groups
      // sub-client.
      var userGroupsDAO = remoteAPI.userGroupDAO as RemoteDAO<jetbrains.jetpass.api.authority.UserGroup, UserGroupJSON, Partial.UserGroup>
      var organizationEnd = IdRemoteRelationEnd(this, organizationId)
      var groupEnd = IdRemoteRelationEnd(userGroupsDAO, groupId)
      var organizationId_ = organizationEnd.checkExists()
      groupEnd.checkExists()
      var group = groupEnd.toJSON()
      var idInPartial = groupEnd.dao.createPartial("id")
      var outerThis = organizationEnd.dao
      var remoteResult = try {
        client.getGroupsClient(organizationId_).addGroup(group, idInPartial)
      } catch (e: WebApplicationException) {
        throw outerThis.wrapClientException(e, organizationId_)
      }
      outerThis.remoteAPI.syncNow()
      // Resolution happens after syncNow, in the same order as the other add methods.
      groupEnd.resolve((remoteResult as IdItem).id)
    }

    public override fun removeGroup(organizationId: String, groupId: String): Unit {
      var userGroupsDAO = remoteAPI.userGroupDAO as RemoteDAO<jetbrains.jetpass.api.authority.UserGroup, UserGroupJSON, Partial.UserGroup>
      var organizationEnd = IdRemoteRelationEnd(this, organizationId)
      var groupEnd = IdRemoteRelationEnd(userGroupsDAO, groupId)
      var organizationId_ = organizationEnd.checkExists()
      var groupId_ = groupEnd.checkExists()
      var outerThis = organizationEnd.dao
      try {
        client.getGroupsClient(organizationId_).removeGroup(groupId_)
      } catch (e: WebApplicationException) {
        throw outerThis.wrapClientException(e, organizationId_)
      }
      outerThis.remoteAPI.syncNow()
    }

    /**
     * Same as the two-argument removeGroup, except that keepUsers is passed to the groups client.
     */
    public override fun removeGroup(organizationId: String, groupId: String, keepUsers: Boolean): Unit {
      var userGroupsDAO = remoteAPI.userGroupDAO as RemoteDAO<jetbrains.jetpass.api.authority.UserGroup, UserGroupJSON, Partial.UserGroup>
      var organizationEnd = IdRemoteRelationEnd(this, organizationId)
      var groupEnd = IdRemoteRelationEnd(userGroupsDAO, groupId)
      var organizationId_ = organizationEnd.checkExists()
      var groupId_ = groupEnd.checkExists()
      var outerThis = organizationEnd.dao
      try {
        // keepUsers is passed through without being checked here, so its effect depends on the
        // groups client.
        client.getGroupsClient(organizationId_).removeGroup(groupId_, keepUsers)
      } catch (e: WebApplicationException) {
        throw outerThis.wrapClientException(e, organizationId_)
      }
      outerThis.remoteAPI.syncNow()
    }

    public override fun addTeam(organizationId: String, teamId: String): Unit {
      // The team relation uses the project team DAO, and the cast fails with ClassCastException if
      // projectTeamDAO is not a RemoteDAO.
      var projectTeamsDAO = remoteAPI.projectTeamDAO as RemoteDAO<jetbrains.jetpass.api.authority.ProjectTeam, ProjectTeamJSON, Partial.ProjectTeam>
      var organizationEnd = IdRemoteRelationEnd(this, organizationId)
      var teamEnd = IdRemoteRelationEnd(projectTeamsDAO, teamId)
      var organizationId_ = organizationEnd.checkExists()
      teamEnd.checkExists()
      var team = teamEnd.toJSON()
      var idInPartial = teamEnd.dao.createPartial("id")
      var outerThis = organizationEnd.dao
      var remoteResult = try {
        client.getTeamsClient(organizationId_).addTeam(team, idInPartial)
      } catch (e: WebApplicationException) {
        throw outerThis.wrapClientException(e, organizationId_)
      }
      outerThis.remoteAPI.syncNow()
      // The id returned by addTeam is resolved on the team end and does not replace teamId.
      teamEnd.resolve((remoteResult as IdItem).id)
    }

    public override fun removeTeam(organizationId: String, teamId: String): Unit {
      var projectTeamsDAO = remoteAPI.projectTeamDAO as RemoteDAO<jetbrains.jetpass.api.authority.ProjectTeam, ProjectTeamJSON, Partial.ProjectTeam>
      var organizationEnd = IdRemoteRelationEnd(this, organizationId)
      var teamEnd = IdRemoteRelationEnd(projectTeamsDAO, teamId)
      var organizationId_ = organizationEnd.checkExists()
      var teamId_ = teamEnd.checkExists()
      var outerThis = organizationEnd.dao
      try {
        // Only the checked team id is sent; a failure is rethrown before syncNow, so no sync runs
        // for a failed removal.
        client.getTeamsClient(organizationId_).removeTeam(teamId_)
      } catch (e: WebApplicationException) {
        throw outerThis.wrapClientException(e, organizationId_)
      }
      outerThis.remoteAPI.syncNow()
    }
}
