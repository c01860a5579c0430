/*
 * Adapts a REST ProjectClient to the ProjectDAO interface for projects that live on a remote
 * server. Plain fetch, page, create, update and delete hooks are passed straight to the client for
 * the superclass to call. Resource, team and merge operations go through the client or its
 * per-project sub-clients and turn WebApplicationException into DataAccessException with
 * wrapClientException. Mutating calls then run remoteAPI.syncNow(). The global project id is
 * cached and cleared on each doSync, and team JSON is exposed as Team views that look up role,
 * users and groups through the other remote DAOs.
 */
package jetbrains.jetpass.dao.remote.api.security

import javax.ws.rs.WebApplicationException

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.api.security.Team
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.Filter
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.client.accounts.ProjectClient
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.api.security.ProjectDAO
import jetbrains.jetpass.dao.remote.api.RemoteNamedMutableDAO
import jetbrains.jetpass.dao.remote.api.util.IdRemoteRelationEnd
import jetbrains.jetpass.rest.dto.ProjectJSON
import jetbrains.jetpass.rest.dto.TeamJSON
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.sequence.impl.ListSequence
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

public class RemoteProjectDAO : RemoteNamedMutableDAO<Project, ProjectJSON, Partial.Project>, ProjectDAO {

  var client : ProjectClient

  // cached id of the global project, cleared on every sync
  @Volatile private var globalProjectId : String? = null

  /**
   * The partial handed to the superclass asks only for id, key, aliases and name.
   */
  constructor(client: ProjectClient) : super(Partial.project(Partial.Project.ID,
                                                             Partial.Project.KEY,
                                                             Partial.Project.ALIASES(),
                                                             Partial.Project.NAME)) {
    this.client = client
  }

  /**
   * Only the ids of role, users and groups are requested, because fromJSON resolves each id
   * through the role, user and group DAOs.
   */
  private fun getTeamFields() : FieldPartial<Partial.Team> {
    return Partial.team(
      Partial.Team.ROLE(
        Partial.Role.ID
      ),
      Partial.Team.USERS(
        Partial.User.ID
      ),
      Partial.Team.GROUPS(
        Partial.UserGroup.ID
      )
    )
  }

  override fun fetchPage(filter: BaseFilter<*>, partial: FieldPartial<Partial.Project>): Page<ProjectJSON> {
    return client.getProjectPage(filter, partial)
  }

  override fun getAllItems(): Sequence<Project> {
    return this.getAllItems(false)
  }

  /**
   * Archived is compared with != true, so a project whose archived flag is null counts as not
   * archived and is kept when withArchived is false.
   */
  override fun getAllItems(withArchived: Boolean): Sequence<Project> {
    val all = super.getAllItems()
    return if (withArchived) all else all.filter({ it.isArchived() != true })
  }

  /**
   * The filter asks for archived projects too, so fetched data can include them;
   * getAllItems(false) removes them afterwards.
   */
  override fun filter(): BaseFilter<*> {
    return ProjectClient.filter()
                        .archived(true)
  }

  override fun fetchItem(id: String, partial: FieldPartial<Partial.Project>): ProjectJSON? {
    return client.getProject(id, partial)
  }

  override fun createPartial(fieldName: String): FieldPartial<Partial.Project> {
    return Partial.project(Partial.Project(fieldName))
  }

  override fun doCreate(json: ProjectJSON, partial: FieldPartial<Partial.Project>): ProjectJSON {
    return client.createProject(json, partial)
  }

  override fun doUpdate(id: String, change: ProjectJSON) {
    client.updateProject(id, change)
  }

  override fun doDelete(id: String, successor: String?) {
    client.deleteProject(id, successor)
  }

  @Throws(DataAccessException::class)
  override fun addResource(projectID: String, resourceID: String) {
    val childDAO = remoteAPI.resourceDAO
    val thisEnd = IdRemoteRelationEnd<Project, ProjectJSON, Partial.Project>(this, projectID)
    val childEnd = IdRemoteRelationEnd(childDAO, resourceID)
    // Both ends are checked before any remote call, and the parent id returned here selects the
    // per-project resources client.
    val parentId = thisEnd.checkExists()
    childEnd.checkExists()

    var childJSON = childEnd.toJSON()
    // Only the id of the added resource is requested back, since it is used just to resolve the
    // child end.
    var childIdPartial = childEnd.dao.createPartial("id")

    var remoteDAO = thisEnd.dao
    try {
      childJSON = client.getResourcesClient(parentId).addResource(childJSON, childIdPartial)
    } catch(ex: WebApplicationException) {
      throw remoteDAO.wrapClientException(ex, parentId)
    }
    // The sync runs before the child end is resolved with the id the server returned.
    remoteDAO.remoteAPI.syncNow()
    
    childEnd.resolve(childJSON.id!!)
  }

  @Throws(DataAccessException::class)
  override fun removeResource(projectID: String, resourceID: String) {
    val childDAO = remoteAPI.resourceDAO
    val thisEnd = IdRemoteRelationEnd<Project, ProjectJSON, Partial.Project>(this, projectID)
    val childEnd = IdRemoteRelationEnd(childDAO, resourceID)
    // As in addResource, both ids are checked first, so a missing project or resource fails before
    // the client is called.
    val parentId = thisEnd.checkExists()
    val childId = childEnd.checkExists()

    val remoteDAO = thisEnd.dao
    try {
      (client.getResourcesClient(parentId)).removeResource(childId)
    } catch(ex: WebApplicationException) {
      throw remoteDAO.wrapClientException(ex, parentId)
    }
    // Sync after removal so later reads reflect the server state.
    remoteDAO.remoteAPI.syncNow()
  }

  override fun doSync(syncStartTime: Long) {
    // Clearing the cached id before the superclass sync makes the next getGlobal ask the server
    // again.
    this.globalProjectId = null
    super.doSync(syncStartTime)
  }

  override fun getGlobal(): Project {
    if (globalProjectId == null) {
      // The id is fetched with defaultPartial only when nothing is cached, then resolved through
      // getNotNull.
      globalProjectId = client.global(defaultPartial).id
    }
    return getNotNull(globalProjectId)
  }

  @Throws(DataAccessException::class)
  override fun merge(projects: Iterable<Project>, key: String?, name: String?, description: String?, archived: Boolean?, owner: User?, organization: Organization?): Project {
    // Each project is converted to JSON, and only the id of the merged result is requested.
    val projectArray = projects.map(this::toJSON).toTypedArray()
    val idPartial = createPartial("id")
    val mergedJSON : IdItem = try { 
      client.merge(key, name, description, archived, owner?.id, organization?.id, projectArray, idPartial)
    } catch(ex: WebApplicationException) {
      // A null id is passed because the failure belongs to no single project.
      throw wrapClientException(ex, null)
    }
    // The sync must come before getNotNull so the merged project can be found locally by its id.
    remoteAPI.syncNow()
    return getNotNull(mergedJSON.id)
  }

  @Throws(DataAccessException::class)
  override fun merge(projects: Iterable<Project>, key: String?, name: String?, description: String?, archived: Boolean?, owner: User?): Project {
    // Same merge with no organization, so the client receives a null organization id.
    return merge(projects, key, name, description, archived, owner, null)
  }

  @Throws(DataAccessException::class)
  override fun getTeams(projectId: String): Sequence<Team> {
    val teamsClient = client.getTeamsClient(projectId)
    val items = try { 
      // topAll asks for every team in one page; getTeamFields limits each team to ids.
      teamsClient.getTeamPage(Filter().topAll(), this.getTeamFields()).items
    } catch(ex: WebApplicationException) {
      throw wrapClientException(ex, projectId)
    }
    // The list sequence is mapped with fromJSON, which does no lookups until a getter on a team is
    // called.
    return ListSequence(items).map(this::fromJSON)
  }

  @Throws(DataAccessException::class)
  override fun getWholeTeam(projectId: String): Team {
    val teamsClient = client.getTeamsClient(projectId)
    val json = try { teamsClient.whole(this.getTeamFields()) } catch(ex: WebApplicationException) {
      throw wrapClientException(ex, projectId)
    }
    return fromJSON(json)
  }

  @Throws(DataAccessException::class)
  override fun getTeam(projectId: String, roleId: String): Team {
    val teamsClient = client.getTeamsClient(projectId)
    val team = try { teamsClient.getTeam(roleId, this.getTeamFields()) } catch(ex: WebApplicationException) {
      throw wrapClientException(ex, projectId)
    }
    return fromJSON(team)
  }

  @Throws(DataAccessException::class)
  override fun addTeam(projectId: String, team: Team): Team {
    val teamsClient = client.getTeamsClient(projectId)
    val json = try {
      teamsClient.addTeam(TeamJSON(team), this.getTeamFields())
    } catch(ex: WebApplicationException) {
      throw wrapClientException(ex, projectId)
    }
    // Sync after adding the team, then wrap the server's reply.
    remoteAPI.syncNow()
    return fromJSON(json)
  }

  private fun fromJSON(team: TeamJSON) : Team {
    // The returned Team holds the TeamJSON and calls the DAOs on each getter call, so repeated
    // calls repeat the lookups.
    return object : Team {
      override fun getRole(): Role {
        val roleDAO : RemoteRoleDAO = this@RemoteProjectDAO.remoteAPI.roleDAO
        return roleDAO.getNotNull(team.role?.id)
      }

      override fun getUsers(): Iterable<User> {
        // A null users list yields an empty iterable rather than an error.
        val userSequence = team.users?.asSequence() ?: emptySequence()
        return userSequence
          .map({ this@RemoteProjectDAO.remoteAPI.userDAO.getNotNull(it.id) })
          .asIterable()
      }

      override fun getGroups(): Iterable<UserGroup> {
        val groupSequence = team.groups?.asSequence() ?: emptySequence()
        return groupSequence
          .map({ this@RemoteProjectDAO.remoteAPI.userGroupDAO.getNotNull(it.id) })
          .asIterable()
      }

      override fun getUsersTotal(): Int {
        // A missing total is reported as 0, for example when the server omitted usersTotal.
        return team.usersTotal ?: 0
      }

      override fun getGroupsTotal(): Int {
        return team.groupsTotal ?: 0
      }
    }
  }

  override fun deleteOrganization(projectId: String) {
    client.deleteOrganization(projectId)
  }

  override fun toJSON(item: Project): ProjectJSON {
    return ProjectJSON.wrap(item)
  }

  /**
   * Builds a JSON object that carries only the given id.
   */
  override fun newJSON(id: String): ProjectJSON {
    return ProjectJSON().apply {
      this.id = id
    }
  }
}
