package jetbrains.jetpass.client.accounts

import com.intellij.hub.auth.oauth2.consumer.TokenHolder

import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.Entity
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.Response
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement

import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.rest.dto.OrganizationJSON
import jetbrains.jetpass.rest.dto.ProjectJSON
import jetbrains.jetpass.rest.dto.ProjectTeamJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

/**
 * The token holder may be null. It is passed unchanged to every request and to every sub-client
 * created here.
 */
open class OrganizationClient(rootResource: WebTarget, val tokenHolder: TokenHolder<*>? = null) {

  private val resource = rootResource.path("organizations")

  /**
   * Creates a new organization
   *
   * @param newOrganization new organization entity
   * @param partial specifies the list of fields, that will be returned in the response
   * @return organization entity with all fields requested by [partial]
   */
  fun createOrganization(newOrganization: OrganizationJSON, partial: FieldPartial<Partial.Organization>? = Partial.organization(Partial.Organization.ID)): OrganizationJSON {
    // By default only the ID field is requested back. Pass a wider partial to receive more of the
    // created entity.
    val target = resource.fieldsParam(partial)
    return target.requestJSON().authenticate(tokenHolder).post(Entity.json(newOrganization), OrganizationJSON::class.java)
  }

  /**
   * Gets an organization by identifier
   *
   * @param organizationId organization identifier
   * @param partial specifies the list of fields, that will be returned in the response
   * @return organization with specified identifier, or null if it is not found
   */
  fun getOrganization(organizationId: String, partial: FieldPartial<Partial.Organization>? = Partial.organization(Partial.Organization.ID)): OrganizationJSON? {
    val target = resource.byProperty(null).id(organizationId).fieldsParam(partial)
    // Unlike the get methods of the nested clients, this lookup catches the exception so that "not
    // found" becomes a normal null result.
    return try {
      target.requestJSON().authenticate(tokenHolder).get(OrganizationJSON::class.java)
    } catch (ex: WebApplicationException) {
      // Only a 404 is mapped to null, so a missing organization can be told apart from other
      // failures. Every other status, such as 401, 403 or 500, is rethrown unchanged to the
      // caller.
      if (ex.response.status == Response.Status.NOT_FOUND.statusCode) {
        null
      } else {
        throw ex
      }
    }
  }

  /**
   * Gets page containing information about organizations
   *
   * @param filter page filter
   * @param partial specifies the list of fields, that will be returned in the response
   * @return page of organizations
   */
  fun getOrganizationPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.Organization>? = Partial.organization(Partial.Organization.ID)): Page {
    // Page parameters come from the filter before the fields parameter is added. A null filter is
    // passed through as it is.
    val target = resource.pageParams(filter)
    // The fields parameter is built with the filter's total flag, so a requested total count is
    // included in the field selection. With no filter the flag is false and no total is asked for.
    return target.fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
  }

  /**
   * Updates specified fields of organization
   *
   * @param organizationId organization identifier
   * @param patch organization entity containing fields to update
   */
  fun updateOrganization(organizationId: String, patch: OrganizationJSON) {
    // Only the fields set in the patch are meant to change. The request itself is delegated to
    // updateResource.
    resource.updateResource(organizationId, patch, tokenHolder)
  }

  /**
   * Removes organization
   *
   * @param organizationId organization identifier
   * @param successorId successor identifier, may be null
   */
  fun deleteOrganization(organizationId: String, successorId: String?) {
    // successorId is forwarded as given, including null.
    resource.deleteResource(organizationId, successorId, tokenHolder)
  }

  /**
   * Gets client for managing projects of specified organization
   *
   * @param orgId organization identifier
   */
  fun getProjectsClient(orgId: String): ProjectClient {
    // Sub-clients are rooted at organizations/{orgId} and share this client's token holder. For
    // example, orgId "a1" yields requests under organizations/a1/projects.
    return ProjectClient(resource.id(orgId), tokenHolder)
  }

  /**
   * Gets client for managing users of specified organization
   *
   * @param organizationId organization identifier
   */
  fun getUsersClient(organizationId: String): UserClient {
    return UserClient(resource.id(organizationId), tokenHolder)
  }

  /**
   * Gets client for managing groups of specified organization
   *
   * @param organizationId organization identifier
   */
  fun getGroupsClient(organizationId: String): GroupClient {
    return GroupClient(resource.id(organizationId), tokenHolder)
  }

  /**
   * Gets client for managing teams of specified organization
   *
   * @param organizationId organization identifier
   */
  fun getTeamsClient(organizationId: String): TeamClient {
    return TeamClient(resource.id(organizationId), tokenHolder)
  }

  /**
   * FIELD access lets JAXB/JSON binding fill the private list directly, without a setter.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  class Page : BasePage<OrganizationJSON>() {
    /**
     * The element name must match the collection key in the response body. If the key is absent,
     * the list stays null.
     */
    @field:XmlElement(name = "organizations")
    private var organizations: List<OrganizationJSON>? = null

    /**
     * Returns an empty list instead of null when the response carried no organizations, for
     * example on an empty page.
     */
    fun getOrganizations(): List<OrganizationJSON> = organizations ?: emptyList()

    /**
     * BasePage consumers read items through this override, which gives the same null-to-empty
     * result as getOrganizations.
     */
    override fun getItems(): List<OrganizationJSON> = organizations ?: emptyList()
  }

  class ProjectClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
    /**
     * Resolves to organizations/{id}/projects, because idResource is already scoped to one
     * organization.
     */
    val resource = idResource.path("projects")

    /**
     * Creates a new project.
     *
     * @param projectJSON new project entity
     * @param partial specifies the list of fields, that will be returned in the response
     * @return new project entity
     */
    fun addProject(projectJSON: ProjectJSON, partial: FieldPartial<Partial.Project>? = Partial.project(Partial.Project.ID)): ProjectJSON {
      val target = resource.fieldsParam(partial)
      return target.requestJSON().authenticate(tokenHolder).post(Entity.json(projectJSON), ProjectJSON::class.java)
    }

    /**
     * Gets page containing information about projects of specified organization
     *
     * @param filter page filter
     * @param partial specifies the list of fields, that will be returned in the response
     * @return page of projects
     */
    fun getProjectPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.Project>? = Partial.project(Partial.Project.ID)): Page {
      val target = resource.pageParams(filter)
      // This follows the same page and total-flag pattern as getOrganizationPage: the total is
      // requested only when the filter asks for it.
      return target.fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
    }

    /**
     * Gets a project by identifier
     *
     * @param projectId project identifier
     * @param partial specifies the list of fields, that will be returned in the response
     * @return a project with specified identifier
     */
    fun getProject(projectId: String, partial: FieldPartial<Partial.Project>? = Partial.project(Partial.Project.ID)): ProjectJSON {
      val target = resource.id(projectId).fieldsParam(partial)
      // A missing project is not mapped to null here, so the request's exception propagates to the
      // caller.
      return target.requestJSON().authenticate(tokenHolder).get(ProjectJSON::class.java)
    }

    /**
     * Removes a project
     *
     * @param projectId project identifier
     */
    fun removeProject(projectId: String) {
      // The removal request is delegated to removeSubresource, keyed by projectId under this
      // organization's projects path.
      resource.removeSubresource(projectId, tokenHolder)
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<ProjectJSON>() {
      /**
       * The element name must match the "projects" key in the response. An absent key leaves the
       * list null.
       */
      @field:XmlElement(name = "projects")
      private var projects: List<ProjectJSON>? = null

      /**
       * Returns an empty list instead of null when no projects came back.
       */
      fun getProjects(): List<ProjectJSON> = projects ?: emptyList<ProjectJSON>()

      override fun getItems(): List<ProjectJSON> = projects ?: emptyList<ProjectJSON>()
    }
  }

  class UserClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
    /**
     * Resolves to organizations/{id}/users. Adding and removing here affects organization
     * membership.
     */
    val resource = idResource.path("users")

    /**
     * Adds a user to organization.
     *
     * @param userJSON user to add
     * @param partial specifies the list of fields, that will be returned in the response
     * @return added user
     */
    fun addUser(userJSON: UserJSON, partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)): UserJSON {
      val target = resource.fieldsParam(partial)
      return target.requestJSON().authenticate(tokenHolder).post(Entity.json(userJSON), UserJSON::class.java)
    }

    /**
     * Gets page containing information about organization users
     *
     * @param filter page filter
     * @param partial specifies the list of fields, that will be returned in the response
     * @return page with UserJSONs that come in response to request
     */
    fun getUserPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)): Page {
      val target = resource.pageParams(filter)
      return target.fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
    }

    /**
     * Gets a user by id
     *
     * @param userId user identifier
     * @param partial specifies the list of fields, that will be returned in the response
     * @return a user with specified id
     */
    fun getUser(userId: String, partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)): UserJSON {
      val target = resource.id(userId).fieldsParam(partial)
      return target.requestJSON().authenticate(tokenHolder).get(UserJSON::class.java)
    }

    /**
     * Removes user from organization
     *
     * @param userId user identifier
     */
    fun removeUser(userId: String) {
      resource.removeSubresource(userId, tokenHolder)
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<UserJSON>() {
      /**
       * The element name must match the "users" key in the response.
       */
      @field:XmlElement(name = "users")
      private var users: List<UserJSON>? = null

      /**
       * Returns an empty list instead of null when no users came back.
       */
      fun getUsers(): List<UserJSON> = users ?: emptyList<UserJSON>()

      override fun getItems(): List<UserJSON> = users ?: emptyList<UserJSON>()
    }
  }

  class GroupClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
    /**
     * Resolves to organizations/{id}/groups.
     */
    val resource = idResource.path("groups")

    /**
     * Adds a group.
     *
     * @param groupJSON group to add
     * @param partial specifies the list of fields, that will be returned in the response
     * @return group entity
     */
    fun addGroup(groupJSON: UserGroupJSON, partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)): UserGroupJSON {
      val target = resource.fieldsParam(partial)
      return target.requestJSON().authenticate(tokenHolder).post(Entity.json(groupJSON), UserGroupJSON::class.java)
    }

    /**
     * Gets page containing information about organization groups
     *
     * @param filter page filter
     * @param partial specifies the list of fields, that will be returned in the response
     * @return page with UserGroupJSONs that come in response to request
     */
    fun getGroupPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)): Page {
      val target = resource.pageParams(filter)
      return target.fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
    }

    /**
     * Gets group by id
     *
     * @param groupId group identifier
     * @param partial specifies the list of fields, that will be returned in the response
     * @return group with specified id
     */
    fun getGroup(groupId: String, partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)): UserGroupJSON {
      val target = resource.id(groupId).fieldsParam(partial)
      return target.requestJSON().authenticate(tokenHolder).get(UserGroupJSON::class.java)
    }

    /**
     * Removes group from organization
     *
     * @param id group id
     * @param keepUsers value of the `keepUsers` query parameter
     */
    fun removeGroup(id: String, keepUsers: Boolean = false) {
      // keepUsers is always sent explicitly, as false unless the caller overrides it. The DELETE
      // response body is read as a String and then discarded.
      resource.id(id).queryParamEscaped("keepUsers", keepUsers).requestJSON().authenticate(tokenHolder).delete(String::class.java)
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<UserGroupJSON>() {
      /**
       * The element name must match the "groups" key in the response.
       */
      @field:XmlElement(name = "groups")
      private var groups: List<UserGroupJSON>? = null

      fun getGroups(): List<UserGroupJSON> = groups ?: emptyList()

      override fun getItems(): List<UserGroupJSON> = groups ?: emptyList()
    }
  }

  class TeamClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
    /**
     * Resolves to organizations/{id}/teams.
     */
    val resource = idResource.path("teams")

    /**
     * Creates a new team.
     *
     * @param teamJSON new team entity
     * @param partial specifies the list of fields, that will be returned in the response
     * @return new team entity
     */
    fun addTeam(teamJSON: ProjectTeamJSON, partial: FieldPartial<Partial.ProjectTeam>? = Partial.projectTeam(Partial.ProjectTeam.ID)): ProjectTeamJSON {
      val target = resource.fieldsParam(partial)
      return target.requestJSON().authenticate(tokenHolder).post(Entity.json(teamJSON), ProjectTeamJSON::class.java)
    }

    /**
     * Gets page containing information about organization teams
     *
     * @param filter page filter
     * @param partial specifies the list of fields, that will be returned in the response
     * @return page with TeamJSONs that come in response to request
     */
    fun getTeamPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.ProjectTeam>? = Partial.projectTeam(Partial.ProjectTeam.ID)): Page {
      val target = resource.pageParams(filter)
      return target.fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
    }

    /**
     * Gets team by id
     *
     * @param teamId team identifier
     * @param partial specifies the list of fields, that will be returned in the response
     * @return team with specified id
     */
    fun getTeam(teamId: String, partial: FieldPartial<Partial.ProjectTeam>? = Partial.projectTeam(Partial.ProjectTeam.ID)): ProjectTeamJSON {
      val target = resource.id(teamId).fieldsParam(partial)
      return target.requestJSON().authenticate(tokenHolder).get(ProjectTeamJSON::class.java)
    }

    /**
     * Removes team from organization
     *
     * @param teamId team id
     */
    fun removeTeam(teamId: String) {
      resource.removeSubresource(teamId, tokenHolder)
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<ProjectTeamJSON>() {
      /**
       * The element name must match the "teams" key in the response.
       */
      @field:XmlElement(name = "teams")
      private var teams: List<ProjectTeamJSON>? = null

      fun getGroups(): List<ProjectTeamJSON> = teams ?: emptyList()

      /**
       * Returns an empty list instead of null when no teams came back.
       */
      override fun getItems(): List<ProjectTeamJSON> = teams ?: emptyList()
    }
  }
}
