/*
 * Wraps the server's "projects" REST collection in a typed client. Each call starts from the
 * shared `resource` target and builds a path under it. It applies the requested field partial and,
 * for lists, paging parameters from a filter. Then it asks for JSON, attaches the token holder and
 * issues the HTTP method. Nested clients for resources, teams and transitive project roles are
 * bound to one project id and reuse the parent's token holder. The Page classes receive list
 * responses and return an empty list in place of a missing one.
 */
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
import jetbrains.jetpass.rest.dto.ProjectJSON
import jetbrains.jetpass.rest.dto.ProjectRoleJSON
import jetbrains.jetpass.rest.dto.QueryAssistJSON
import jetbrains.jetpass.rest.dto.ResourceJSON
import jetbrains.jetpass.rest.dto.TeamJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

/**
 * The same tokenHolder is passed to `authenticate` on every request from this client and from each
 * sub-client it creates. When none is given, null is passed along unchanged.
 */
class ProjectClient(rootResource: WebTarget,
                    val tokenHolder: TokenHolder<*>? = null) {
  /**
   * Base target `projects`, which all methods and sub-clients extend. Sub-clients append the
   * project id and then their own segment, for example `projects/{id}/teams`.
   */
  val resource = rootResource.path("projects")

  /**
   * POSTs the new project as the JSON body. The default partial names only the ID field, so
   * callers that need more of the created project must pass a wider partial.
   */
  fun createProject(newProject: ProjectJSON,
                    partial: FieldPartial<Partial.Project>? = Partial.project(Partial.Project.ID)): ProjectJSON {
    return resource
        .fieldsParam(partial)
        .requestJSON()
        .authenticate(tokenHolder)
        .post(Entity.json(newProject), ProjectJSON::class.java)
  }

  /**
   * The filter supplies paging parameters. The total count is requested only when the filter asks
   * for it, so a null filter gives `isTotalRequested` false.
   */
  fun getProjectPage(filter: BaseFilter<*>? = null,
                     partial: FieldPartial<Partial.Project>? = Partial.project(Partial.Project.ID)): Page {
    return resource
        .pageParams(filter)
        .fieldsParam(partial, filter?.isTotalRequested ?: false)
        .requestJSON()
        .authenticate(tokenHolder)
        .get(Page::class.java)
  }

  // Returns null when the server answers 404 Not Found
  fun getProject(projectId: String,
                 partial: FieldPartial<Partial.Project>? = Partial.project(Partial.Project.ID)
  ): ProjectJSON? {
    try {
      return resource
          .byProperty(null)
          .id(projectId)
          .fieldsParam(partial)
          .requestJSON()
          .authenticate(tokenHolder)
          .get(ProjectJSON::class.java)
    } catch (ex: WebApplicationException) {
      // Only 404 is turned into null. Any other status is rethrown, so callers can still tell a
      // missing project apart from an authorization or server failure.
      if (ex.response.status == Response.Status.NOT_FOUND.statusCode) {
        return null
      }
      throw ex
    }
  }

  /**
   * Delegates to the shared update helper with this client's token holder. `patch` carries the
   * changed project data.
   */
  fun updateProject(projectId: String, patch: ProjectJSON) {
    resource.updateResource(projectId, patch, tokenHolder)
  }

  /**
   * `successorId` is optional and is handed unchanged, null or not, to the shared delete helper.
   */
  fun deleteProject(projectId: String, successorId: String? = null) {
    resource.deleteResource(projectId, successorId, tokenHolder)
  }

  /**
   * The caret default is computed from `query` at call time. A null query gives caret 0, and "abc"
   * gives 3, which places the caret at the end of the text.
   */
  fun queryAssist(query: String?,
                  caret: Int? = query?.length ?: 0,
                  partial: FieldPartial<Partial.QueryAssist>? = null
  ): QueryAssistJSON =
      resource.queryAssist(query, caret, partial, tokenHolder)

  /**
   * Reads the fixed `projects/global` path rather than a project id.
   */
  fun global(partial: FieldPartial<Partial.Project>? = Partial.project(Partial.Project.ID)): ProjectJSON {
    return resource
        .path("global")
        .fieldsParam(partial)
        .requestJSON()
        .authenticate(tokenHolder)
        .get(ProjectJSON::class.java)
  }

  /**
   * Convenience overload that calls the full merge with null owner and organization ids.
   */
  fun merge(key: String?, name: String?, description: String?, archived: Boolean?,
            projects: Array<ProjectJSON>,
            partial: FieldPartial<Partial.Project>? = Partial.project(Partial.Project.ID)): ProjectJSON {
    return merge(key, name, description, archived, null, null, projects, partial)
  }

  fun merge(key: String?, name: String?, description: String?, archived: Boolean?,
            ownerId: String?, organizationId: String?,
            projects: Array<ProjectJSON>,
            partial: FieldPartial<Partial.Project>? = Partial.project(Partial.Project.ID)): ProjectJSON {
    // The projects to merge are sent as a JSON array body. Key, name, description, archived, owner
    // and organization travel as escaped query parameters on `projects/merge`.
    return resource
        .path("merge")
        .fieldsParam(partial)
        .queryParamEscaped("key", key)
        .queryParamEscaped("name", name)
        .queryParamEscaped("description", description)
        .queryParamEscaped("archived", archived)
        .queryParamEscaped("owner", ownerId)
        .queryParamEscaped("organization", organizationId)
        .requestJSON()
        .authenticate(tokenHolder)
        .post(Entity.json(projects), ProjectJSON::class.java)
  }

  /**
   * Sends DELETE to `projects/{id}/organization`. The response returned by `delete()` is not read
   * here.
   */
  fun deleteOrganization(projectId: String) {
    resource
        .id(projectId)
        .path("organization")
        .requestJSON()
        .authenticate(tokenHolder)
        .delete()
  }

  /**
   * Each call builds a new sub-client whose target is `projects/{projectId}`. Sub-clients hold no
   * other state, so creating one per use costs only the object.
   */
  fun getResourcesClient(projectId: String): ResourceClient {
    return ResourceClient(resource.id(projectId), tokenHolder)
  }

  fun getTeamsClient(projectId: String): TeamClient {
    return TeamClient(resource.id(projectId), tokenHolder)
  }

  fun getTransitiveProjectRolesClient(projectId: String): TransitiveProjectRoleClient {
    return TransitiveProjectRoleClient(resource.id(projectId), tokenHolder)
  }

  /**
   * Kept only as an alias. It delegates to the correctly cased method, which callers should use.
   */
  @Deprecated("Replace with getTransitiveProjectRolesClient()",
              ReplaceWith("getTransitiveProjectRolesClient(projectId)"))
  fun getTransitiveprojectrolesClient(projectId: String): TransitiveProjectRoleClient {
    return getTransitiveProjectRolesClient(projectId)
  }

  /**
   * Adds a project-specific `archived` criterion to the generic filter. The filter is meant to be
   * obtained through `ProjectClient.filter()`.
   */
  class Filter : BaseFilter<Filter>() {

    /**
     * The value is added as text via `toString`, so a null argument becomes the string "null"
     * rather than being skipped.
     */
    fun archived(archived: Boolean?): Filter {
      return addParameter("archived", archived.toString())
    }
  }

  /**
   * FIELD access lets JAXB fill the private `projectList` directly from the "projects" element.
   * Both `projects` and `getItems()` then return an empty list when that element was absent.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  class Page : BasePage<ProjectJSON>() {

    @XmlElement(name = "projects")
    private var projectList: List<ProjectJSON>? = null

    val projects: List<ProjectJSON>
      get() = projectList ?: emptyList()

    override fun getItems(): List<ProjectJSON> {
      return projectList ?: emptyList()
    }
  }

  /**
   * Client for `projects/{id}/resources`. Its methods follow the same request chain as the parent
   * client.
   */
  class ResourceClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
    val resource = idResource.path("resources")

    /**
     * By default only the ID field of the added resource is returned.
     */
    fun addResource(resourceJSON: ResourceJSON,
                    partial: FieldPartial<Partial.Resource>? = Partial.resource(Partial.Resource.ID)
    ): ResourceJSON {
      return this.resource
          .fieldsParam(partial)
          .requestJSON()
          .authenticate(tokenHolder)
          .post(Entity.json(resourceJSON), ResourceJSON::class.java)
    }

    fun getResourcePage(filter: BaseFilter<*>? = null,
                        partial: FieldPartial<Partial.Resource>? = Partial.resource(Partial.Resource.ID)
    ): Page {
      return resource
          .pageParams(filter)
          .fieldsParam(partial, filter?.isTotalRequested ?: false)
          .requestJSON()
          .authenticate(tokenHolder)
          .get(Page::class.java)
    }

    fun getResource(resourceId: String,
                    partial: FieldPartial<Partial.Resource>? = Partial.resource(Partial.Resource.ID)
    ): ResourceJSON {
      return resource
          .id(resourceId)
          .fieldsParam(partial)
          .requestJSON()
          .authenticate(tokenHolder)
          .get(ResourceJSON::class.java)
    }

    /**
     * Removal goes through the shared sub-resource helper, which receives this client's token
     * holder.
     */
    fun removeResource(resourceId: String) {
      resource.removeSubresource(resourceId, tokenHolder)
    }

    /**
     * Binds the "resources" element. It yields an empty list when the element is missing.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<ResourceJSON>() {

      @XmlElement(name = "resources")
      private var resourceList: List<ResourceJSON>? = null

      val resources: List<ResourceJSON>
        get() = resourceList ?: emptyList()

      override fun getItems(): List<ResourceJSON> {
        return resourceList ?: emptyList()
      }
    }
  }

  /**
   * Client for `projects/{id}/teams`. Its methods default to a partial that requests the team's
   * role field.
   */
  class TeamClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
    val resource = idResource.path("teams")

    fun addTeam(team: TeamJSON,
                partial: FieldPartial<Partial.Team>? = Partial.team(Partial.Team.ROLE())
    ): TeamJSON {
      return this.resource
          .fieldsParam(partial)
          .requestJSON()
          .authenticate(tokenHolder)
          .post(Entity.json(team), TeamJSON::class.java)
    }

    fun getTeamPage(filter: BaseFilter<*>? = null,
                    partial: FieldPartial<Partial.Team>? = Partial.team(Partial.Team.ROLE())
    ): Page {
      return resource
          .pageParams(filter)
          .fieldsParam(partial, filter?.isTotalRequested ?: false)
          .requestJSON()
          .authenticate(tokenHolder)
          .get(Page::class.java)
    }

    fun getTeam(teamId: String,
                partial: FieldPartial<Partial.Team>? = Partial.team(Partial.Team.ROLE())
    ): TeamJSON {
      return resource
          .id(teamId)
          .fieldsParam(partial)
          .requestJSON()
          .authenticate(tokenHolder)
          .get(TeamJSON::class.java)
    }

    fun removeTeam(teamId: String) {
      resource.removeSubresource(teamId, tokenHolder)
    }

    /**
     * GETs the fixed `teams/whole` path under the project instead of a team id.
     */
    fun whole(partial: FieldPartial<Partial.Team>? = Partial.team(Partial.Team.ROLE())): TeamJSON {
      return resource
          .path("whole")
          .fieldsParam(partial)
          .requestJSON()
          .authenticate(tokenHolder)
          .get(TeamJSON::class.java)
    }

    /**
     * Binds the "teams" element. It yields an empty list when the element is missing.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<TeamJSON>() {

      @XmlElement(name = "teams")
      private var teamList: List<TeamJSON>? = null

      val teams: List<TeamJSON>
        get() = teamList ?: emptyList()

      override fun getItems(): List<TeamJSON> {
        return teamList ?: emptyList()
      }
    }
  }

  /**
   * Read-only client for `projects/{id}/transitiveprojectroles`. It offers paging and single
   * lookup but no add or remove.
   */
  class TransitiveProjectRoleClient(idResource: WebTarget,
                                    val tokenHolder: TokenHolder<*>?) {
    val resource = idResource.path("transitiveprojectroles")

    fun getTransitiveProjectRolePage(filter: BaseFilter<*>? = null,
                                     partial: FieldPartial<Partial.ProjectRole>? = Partial.projectRole(Partial.ProjectRole.ID)
    ): Page {
      return resource
          .pageParams(filter)
          .fieldsParam(partial, filter?.isTotalRequested ?: false)
          .requestJSON()
          .authenticate(tokenHolder)
          .get(Page::class.java)
    }

    fun getTransitiveProjectRole(projectRoleId: String,
                                 partial: FieldPartial<Partial.ProjectRole>? = Partial.projectRole(Partial.ProjectRole.ID)
    ): ProjectRoleJSON {
      return resource
          .id(projectRoleId)
          .fieldsParam(partial)
          .requestJSON()
          .authenticate(tokenHolder)
          .get(ProjectRoleJSON::class.java)
    }

    /**
     * Binds the "transitiveprojectroles" element. It yields an empty list when the element is
     * missing.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<ProjectRoleJSON>() {

      @XmlElement(name = "transitiveprojectroles")
      private var transitiveProjectRoleList: List<ProjectRoleJSON>? = null

      val transitiveprojectroles: List<ProjectRoleJSON>
        get() = transitiveProjectRoleList ?: emptyList()

      override fun getItems(): List<ProjectRoleJSON> {
        return transitiveProjectRoleList ?: emptyList()
      }
    }
  }

  companion object {

    @JvmStatic
    fun filter(): Filter {
      return Filter()
    }
  }
}
