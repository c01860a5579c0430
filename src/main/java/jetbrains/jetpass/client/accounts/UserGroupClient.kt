/*
 * Wraps the usergroups REST collection in JAX-RS calls. Each method starts from the shared
 * resource target and adds path segments plus field and paging parameters. It then asks for JSON,
 * attaches the optional token holder and sends the request. The single-group lookups by id and by
 * name turn a 404 into null; the other calls let failures from the invocation reach the caller.
 * The getXxxClient factories give nested clients the same token holder and a per-group target, and
 * each nested client appends its own segment. Each Page class is the binding target for one
 * listing and yields an empty list when its key is missing.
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
import jetbrains.jetpass.rest.dto.OrganizationRoleJSON
import jetbrains.jetpass.rest.dto.ProjectRoleJSON
import jetbrains.jetpass.rest.dto.QueryAssistJSON
import jetbrains.jetpass.rest.dto.SourcedOrganizationRoleJSON
import jetbrains.jetpass.rest.dto.SourcedProjectRoleJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

/**
 * Interface to the {@code usergroups} collection.
 *
 */
class UserGroupClient(rootResource: WebTarget, val tokenHolder: TokenHolder<*>? = null) {
  /**
   * Base target for every request in this class and for the nested clients built by the factories
   * below. It is set once at construction, so pointing the client at a different root needs a new
   * instance.
   */
  val resource = rootResource.path("usergroups")
  
  /**
   * Creates new user Group.
   *
   * @param newGroup new user group.
   * @return the user group as stored in database.
   */
  fun createUserGroup(newGroup: UserGroupJSON, partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)): UserGroupJSON {
    // The group is sent as the JSON body of the POST, and the reply is read back as UserGroupJSON.
    // The default partial is built from Partial.UserGroup.ID alone, so a caller who needs other
    // stored fields must pass a wider partial.
    return resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(newGroup), UserGroupJSON::class.java)
  }
  
  /**
   * Returns user Groups.
   *
   * @param filter optional request filter, for example, {@code .limit(5)}.
   * @return user Groups, as stored in database.
   */
  fun getUserGroupPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)): Page {
    // Paging parameters are taken from the filter before the field list is added. The second
    // argument to fieldsParam falls back to false when no filter is given, so a bare call never
    // asks for a total count. The reply is bound to the nested Page class.
    return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
  }
  
  /**
   * Returns user group with the specified {@code id}.
   *
   * @param userGroupId id of an existing user group.
   * @return user group as it is stored now in database, or null if there is no such user group.
   */
  fun getUserGroup(userGroupId: String, partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)): UserGroupJSON? {
    return try {
      resource.byProperty(null).id(userGroupId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(UserGroupJSON::class.java)
    }
    catch (ex: WebApplicationException) {
      // A failing status arrives as WebApplicationException. Only 404 is treated as "no such
      // group"; any other status, such as 403 or 500, is rethrown unchanged.
      if (ex.response.status != Response.Status.NOT_FOUND.statusCode) throw ex
      // Reached only for a 404, giving the null result that the KDoc promises.
      null
    }
  }

  /**
   * Looks a group up by name instead of by id. It differs from getUserGroup only in passing
   * "byname" rather than null to byProperty. It keeps the same error handling: a name with no
   * matching group yields null, and any other failing status is rethrown.
   */
  fun getUserGroupByName(name: String, partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)): UserGroupJSON? {
    return try {
      resource.byProperty("byname").id(name).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(UserGroupJSON::class.java)
    }
    catch (ex: WebApplicationException) {
      if (ex.response.status != Response.Status.NOT_FOUND.statusCode) throw ex
      null
    }
  }
  
  /**
   * Updates some fields of existing user group specified by {@code userGroupId}.
   *
   * @param userGroupId id of an existing user group.
   * @param patch new values of fields of user group.
   */
  fun updateUserGroup(userGroupId: String, patch: UserGroupJSON) {
    // The id, patch and token holder are all handed to updateResource, which builds the request.
    // Nothing is returned, so a caller who needs the updated group must read it again with
    // getUserGroup.
    resource.updateResource(userGroupId, patch, tokenHolder)
  }
  
  /**
   * Deletes user group with the specified {@code id}.
   *
   * @param userGroupId id of an existing user group.
   * @param successorId optional id of a successor. Nullable.
   */
  fun deleteUserGroup(userGroupId: String, successorId: String?) {
    // successorId is passed on to deleteResource as given, including null, together with the token
    // holder.
    resource.deleteResource(userGroupId, successorId, tokenHolder)
  }
  
  /**
   * Returns auto completion data for the specified {@code query}.
   *
   * @param query input sequence of lexems or empty string to provide the auto completion options.
   *              Nullable.
   * @param caret caret position within a query. Nullable.
   * @return QueryAssistResponse data.
   */
  fun queryAssist(query: String? = null, caret: Int? = query?.length ?: 0, partial: FieldPartial<Partial.QueryAssist>? = null): QueryAssistJSON {
    // The caret default is computed from query before this call runs. For example, query "name: a"
    // gives caret 7, the end of the text, and a null query gives 0. So unless a caret is passed,
    // completion is asked for at the end of the input.
    return resource.queryAssist(query, caret, partial, tokenHolder)
  }
  
  /**
   * Returns the groups listed under the forest sub-path as a plain List rather than a Page, so
   * this call takes no paging filter.
   */
  fun forest(partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)): List<UserGroupJSON> {
    // The reply is read through UserGroupClientForestClosure instead of a single class, which
    // matches the List result type.
    return resource.path("forest").fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(UserGroupClientForestClosure())
  }
  
  fun root(partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)): UserGroupJSON {
    // method("GET", ...) sends the same GET that a typed get call would. Unlike getUserGroup, no
    // 404 is caught, so a failing status reaches the caller.
    return resource.path("root").fieldsParam(partial).requestJSON().authenticate(tokenHolder).method("GET", UserGroupJSON::class.java)
  }
  
  /**
   * Merges the given groups into one. The groups travel as a JSON array in the POST body, while
   * the optional attributes of the resulting group travel as query parameters. Only groups is
   * required; every other argument defaults to null.
   */
  fun merge(name: String? = null, description: String? = null, authJoin: Boolean? = null, requiredTwoFactorAuthentication: Boolean? = null, project: String? = null, parentGroup: String? = null, groups: Array<UserGroupJSON>, partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)): UserGroupJSON {
    
    // The steps run in order: merge path, field list, the six query parameters, JSON request,
    // token, and finally the POST. The reply is the merged group, limited by the partial.
    return resource.path("merge")
        .fieldsParam(partial)
        .queryParamEscaped("name", name)
        .queryParamEscaped("description", description)
        .queryParamEscaped("authJoin", authJoin)
        .queryParamEscaped("requiredTwoFactorAuthentication", requiredTwoFactorAuthentication)
        .queryParamEscaped("project", project)
        .queryParamEscaped("parentGroup", parentGroup)
        .requestJSON().authenticate(tokenHolder).post(Entity.json(groups), UserGroupJSON::class.java)
  }
  
  /**
   * Each factory builds its nested client on resource.id(userGroupId) and shares this client's
   * tokenHolder, so nested calls carry the same credentials. The nested client then appends its
   * own segment, here projectroles.
   */
  fun getProjectrolesClient(userGroupId: String) = ProjectRoleClient(resource.id(userGroupId), tokenHolder)
  fun getTransitiveprojectrolesClient(userGroupId: String) = TransitiveProjectRoleClient(resource.id(userGroupId), tokenHolder)
  fun getSourcedProjectRolesClient(userGroupId: String) = SourcedProjectRoleClient(resource.id(userGroupId), tokenHolder)
  fun getOrganizationRolesClient(userGroupId: String) = OrganizationRolesClient(resource.id(userGroupId), tokenHolder)
  fun getTransitiveOrganizationRolesClient(userGroupId: String) = TransitiveOrganizationRoleClient(resource.id(userGroupId), tokenHolder)
  fun getSourcedOrganizationRolesClient(userGroupId: String) = SourcedOrganizationRoleClient(resource.id(userGroupId), tokenHolder)
  fun getSubgroupsClient(userGroupId: String) = SubgroupClient(resource.id(userGroupId), tokenHolder)
  /**
   * No factory caches its result: each call returns a new client object, even for the same group
   * id.
   */
  fun getUsersClient(userGroupId: String) = UserClient(resource.id(userGroupId), tokenHolder)
  
  /**
   * FIELD access lets JAXB bind the private field directly, without a setter. The XmlElement name
   * ties that field to the usergroups key of the listing.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  class Page : BasePage<UserGroupJSON>() {
    @XmlElement(name = "usergroups")
    private var usergroups: List<UserGroupJSON>? = null
    // Substitutes an empty list when the key was absent, so a page with no entries never yields
    // null. getItems, the BasePage override, returns the same list.
    fun getUsergroups(): List<UserGroupJSON> = usergroups ?: listOf()
    override fun getItems(): List<UserGroupJSON> = usergroups ?: listOf()
  }
  
  /**
   * Client for the projectroles sub-collection of one group. It holds only its target and token
   * and never sees the group id itself.
   */
  class ProjectRoleClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
    val resource = idResource.path("projectroles")
    
    /**
     * Posts the role as JSON and returns the role the server sends back. The fields in the reply
     * are limited by the partial, which is ID alone by default.
     */
    fun addProjectRole(projectRole: ProjectRoleJSON, partial: FieldPartial<Partial.ProjectRole>? = Partial.projectRole(Partial.ProjectRole.ID)): ProjectRoleJSON {
      return resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(projectRole), ProjectRoleJSON::class.java)
    }
    
    fun getProjectRolePage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.ProjectRole>? = Partial.projectRole(Partial.ProjectRole.ID)): Page {
      // Follows the same paging pattern as getUserGroupPage: the total count is requested only
      // when the filter asks for it.
      return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
    }
    
    fun getProjectRole(projectRoleId: String, partial: FieldPartial<Partial.ProjectRole>? = Partial.projectRole(Partial.ProjectRole.ID)): ProjectRoleJSON {
      // No failing status is caught here, unlike getUserGroup. Whatever the invocation throws
      // reaches the caller, so this method never returns null for a missing role.
      return resource.id(projectRoleId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(ProjectRoleJSON::class.java)
    }
    
    fun removeProjectRole(projectRoleId: String) {
      // Removal goes through removeSubresource with the role id, not through the deleteResource
      // call used for whole groups.
      resource.removeSubresource(projectRoleId, tokenHolder)
    }
    
    /**
     * Bound to the projectroles key, with the same empty-list fallback as the outer Page.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<ProjectRoleJSON>() {
      @XmlElement(name = "projectroles")
      private var projectroles: List<ProjectRoleJSON>? = null
      fun getProjectroles(): List<ProjectRoleJSON> = projectroles ?: listOf()
      override fun getItems(): List<ProjectRoleJSON> = projectroles ?: listOf()
    }
  }
  
  /**
   * Read-only client on the transitiveprojectroles segment. It offers paging and single lookup,
   * but no add or remove.
   */
  class TransitiveProjectRoleClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
    val resource = idResource.path("transitiveprojectroles")
    fun getTransitiveProjectRolePage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.ProjectRole>? = Partial.projectRole(Partial.ProjectRole.ID)): Page {
      return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
    }
    
    fun getTransitiveProjectRole(projectRoleId: String, partial: FieldPartial<Partial.ProjectRole>? = Partial.projectRole(Partial.ProjectRole.ID)): ProjectRoleJSON {
      return resource.id(projectRoleId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(ProjectRoleJSON::class.java)
    }
    
    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<ProjectRoleJSON>() {
      @XmlElement(name = "transitiveprojectroles")
      private var transitiveprojectroles: List<ProjectRoleJSON>? = null
      fun getTransitiveprojectroles(): List<ProjectRoleJSON> = transitiveprojectroles ?: listOf()
      override fun getItems(): List<ProjectRoleJSON> = transitiveprojectroles ?: listOf()
    }
  }
  
  /**
   * Read-only client on the sourcedprojectroles segment. Its partials are built from
   * Partial.SourcedProjectRole rather than Partial.ProjectRole.
   */
  class SourcedProjectRoleClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
    val resource = idResource.path("sourcedprojectroles")
    fun getSourcedProjectRolePage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.SourcedProjectRole>? = Partial.sourcedProjectRole(Partial.SourcedProjectRole.ID)): Page {
      return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
    }
    
    fun getSourcedProjectRole(projectRoleId: String, partial: FieldPartial<Partial.SourcedProjectRole>? = Partial.sourcedProjectRole(Partial.SourcedProjectRole.ID)): ProjectRoleJSON {
      return resource.id(projectRoleId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(ProjectRoleJSON::class.java)
    }
    
    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<SourcedProjectRoleJSON>() {
      /**
       * The Kotlin field is named sourcedProjectRoles, but the XmlElement name decides the key. It
       * binds to sourcedprojectroles, so renaming the field alone does not change the JSON
       * mapping.
       */
      @XmlElement(name = "sourcedprojectroles")
      private var sourcedProjectRoles: List<SourcedProjectRoleJSON>? = null
      fun getSourcedProjectRoles(): List<SourcedProjectRoleJSON> = sourcedProjectRoles ?: listOf()
      override fun getItems(): List<SourcedProjectRoleJSON> = sourcedProjectRoles ?: listOf()
    }
  }
  
  /**
   * Client for the organizationroles segment, with add, page, get and remove steps that mirror
   * ProjectRoleClient.
   */
  class OrganizationRolesClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
    val resource = idResource.path("organizationroles")
    
    fun addOrganizationRole(organizationRole: OrganizationRoleJSON, partial: FieldPartial<Partial.OrganizationRole>? = Partial.organizationRole(Partial.OrganizationRole.ID)): OrganizationRoleJSON {
      return resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(organizationRole), OrganizationRoleJSON::class.java)
    }
    
    fun getOrganizationRolePage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.OrganizationRole>? = Partial.organizationRole(Partial.OrganizationRole.ID)): OrganizationRoleClient.Page {
      return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(OrganizationRoleClient.Page::class.java)
    }
    
    fun getOrganizationRole(organizationRoleId: String, partial: FieldPartial<Partial.OrganizationRole>? = Partial.organizationRole(Partial.OrganizationRole.ID)): OrganizationRoleJSON {
      // No failing status is caught here, so a missing role reaches the caller as the exception
      // thrown by the invocation.
      return resource.id(organizationRoleId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(OrganizationRoleJSON::class.java)
    }
    
    fun removeOrganizationRole(organizationRoleId: String) {
      resource.removeSubresource(organizationRoleId, tokenHolder)
    }
    
    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<OrganizationRoleJSON>() {
      /**
       * Bound to the organizationroles key. The camel-case field name does not affect the mapping.
       */
      @XmlElement(name = "organizationroles")
      private var organizationRoles: List<OrganizationRoleJSON>? = null
      fun getOrganizationRoles(): List<OrganizationRoleJSON> = organizationRoles ?: listOf()
      override fun getItems(): List<OrganizationRoleJSON> = organizationRoles ?: listOf()
    }
  }
  
  /**
   * Read-only client on the transitiveorganizationroles segment, with page and single lookup only.
   */
  class TransitiveOrganizationRoleClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
    val resource = idResource.path("transitiveorganizationroles")
    
    fun getTransitiveOrganizationRolePage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.OrganizationRole>? = Partial.organizationRole(Partial.OrganizationRole.ID)): Page {
      return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
    }
    
    fun getTransitiveOrganizationRole(organizationRoleId: String, partial: FieldPartial<Partial.OrganizationRole>? = Partial.organizationRole(Partial.OrganizationRole.ID)): OrganizationRoleJSON {
      return resource.id(organizationRoleId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(OrganizationRoleJSON::class.java)
    }
    
    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<OrganizationRoleJSON>() {
      @XmlElement(name = "transitiveorganizationroles")
      private var transitiveorganizationroles: List<OrganizationRoleJSON>? = null
      fun getTransitiveorganizationroles(): List<OrganizationRoleJSON> = transitiveorganizationroles ?: listOf()
      override fun getItems(): List<OrganizationRoleJSON> = transitiveorganizationroles ?: listOf()
    }
  }
  
  /**
   * Read-only client on the sourcedorganizationroles segment. Its default partials come from
   * Partial.SourcedOrganizationRole.
   */
  class SourcedOrganizationRoleClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
    val resource = idResource.path("sourcedorganizationroles")
    
    fun getSourcedOrganizationRolePage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.SourcedOrganizationRole>? = Partial.sourcedOrganizationRole(Partial.SourcedOrganizationRole.ID)): Page {
      return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
    }
    
    fun getSourcedOrganizationRole(organizationRoleId: String, partial: FieldPartial<Partial.SourcedOrganizationRole>? = Partial.sourcedOrganizationRole(Partial.SourcedOrganizationRole.ID)): OrganizationRoleJSON {
      return resource.id(organizationRoleId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(OrganizationRoleJSON::class.java)
    }
    
    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<SourcedOrganizationRoleJSON>() {
      /**
       * Bound to the sourcedorganizationroles key. An absent key gives an empty list, not null.
       */
      @XmlElement(name = "sourcedorganizationroles")
      private var sourcedOrganizationRoles: List<SourcedOrganizationRoleJSON>? = null
      fun getSourcedOrganizationRoles(): List<SourcedOrganizationRoleJSON> = sourcedOrganizationRoles ?: listOf()
      override fun getItems(): List<SourcedOrganizationRoleJSON> = sourcedOrganizationRoles ?: listOf()
    }
  }
  
  /**
   * Client for the subgroups segment under one group. Its items are UserGroupJSON, the same type
   * the outer client uses.
   */
  class SubgroupClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
    val resource = idResource.path("subgroups")
    
    fun addSubgroup(group: UserGroupJSON, partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)): UserGroupJSON {
      // Posts the whole group JSON to this group's subgroups path and reads the reply back as
      // UserGroupJSON, limited by the partial.
      return resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(group), UserGroupJSON::class.java)
    }
    
    fun getSubgroupPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)): Page {
      return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
    }
    
    fun getSubgroup(groupId: String, partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)): UserGroupJSON {
      // No failing status is caught here: a missing subgroup reaches the caller as an exception,
      // not as null.
      return resource.id(groupId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(UserGroupJSON::class.java)
    }
    
    fun removeSubgroup(groupId: String) {
      // Uses removeSubresource with the subgroup id, as the role clients do, rather than
      // deleteResource.
      resource.removeSubresource(groupId, tokenHolder)
    }
    
    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<UserGroupJSON>() {
      @XmlElement(name = "subgroups")
      private var subgroups: List<UserGroupJSON>? = null
      fun getSubgroups(): List<UserGroupJSON> = subgroups ?: listOf()
      override fun getItems(): List<UserGroupJSON> = subgroups ?: listOf()
    }
  }
  
  /**
   * Client for the users segment under one group. Its add, page, get and remove calls follow the
   * same chain as SubgroupClient.
   */
  class UserClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
    val resource = idResource.path("users")
    
    fun addUser(user: UserJSON, partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)): UserJSON {
      // Posts the user as JSON and returns the user read back from the server. With the default
      // partial, only the ID field is requested.
      return resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(user), UserJSON::class.java)
    }
    
    fun getUserPage(filter: BaseFilter<*>? = null, partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)): Page {
      return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(tokenHolder).get(Page::class.java)
    }
    
    fun getUser(userId: String, partial: FieldPartial<Partial.User>? = Partial.user(Partial.User.ID)): UserJSON {
      // No failing status is caught here, so a user that cannot be found reaches the caller as an
      // exception.
      return resource.id(userId).fieldsParam(partial).requestJSON().authenticate(tokenHolder).get(UserJSON::class.java)
    }
    
    fun removeUser(userId: String) {
      resource.removeSubresource(userId, tokenHolder)
    }
    
    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<UserJSON>() {
      /**
       * Bound to the users key. Both accessors return an empty list when that key is missing from
       * the reply.
       */
      @XmlElement(name = "users")
      private var users: List<UserJSON>? = null
      fun getUsers(): List<UserJSON> = users ?: listOf()
      override fun getItems(): List<UserJSON> = users ?: listOf()
    }
  }
}
