/*
 * A client for the "authmodules" REST resource that sends JSON requests through JAX-RS WebTargets.
 * Each call builds a target from the shared base path, adds selectors such as an id, field
 * partials or paging, asks for JSON, attaches the optional token holder and then sends the HTTP
 * verb. The lookups by id, name or URL turn a 404 into null and rethrow every other error. Nested
 * clients for auto-join groups, group mappings and custom attribute mappings are rooted at one
 * module's id and reuse the same token holder. Page classes map each resource's list element onto
 * BasePage items.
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

import jetbrains.jetpass.auth.module.core.rest.client.json.PlainpasswordJSON
import jetbrains.jetpass.auth.module.rest.client.json.AuthModuleCustomAttributeMappingJSON
import jetbrains.jetpass.auth.module.rest.client.json.AuthModuleGroupMappingJSON
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.rest.dto.AuthmoduleJSON
import jetbrains.jetpass.rest.dto.CredentialsJSON
import jetbrains.jetpass.rest.dto.DetailsJSON
import jetbrains.jetpass.rest.dto.PasswordStrengthJSON
import jetbrains.jetpass.rest.dto.QueryAssistJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

/**
 * The constructor is internal, so callers outside this module cannot create instances directly.
 * The nullable tokenHolder is passed to every request and to every nested client this class
 * creates.
 */
class AuthModuleClient internal constructor(
  rootResource: WebTarget,
  val tokenHolder: TokenHolder<*>? = null
) {
  /**
   * JAX-RS WebTarget methods return new targets, so the chains below never change this base
   * target, and it can be shared by all calls.
   */
  val resource = rootResource.path("authmodules")

  /**
   * The default partial names only Partial.Authmodule.ID, so the returned object is narrowed to
   * that field unless the caller passes a wider partial.
   */
  fun createAuthModule(
    newAuthModule: AuthmoduleJSON,
    partial: FieldPartial<Partial.Authmodule>? = Partial.authmodule(Partial.Authmodule.ID)
  ): AuthmoduleJSON = resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(newAuthModule), AuthmoduleJSON::class.java)

  /**
   * Paging parameters come from the filter first. fieldsParam gets true only when the filter is
   * non-null and requests a total, so a null filter passes false.
   */
  fun getAuthModulePage(
    filter: BaseFilter<*>? = null,
    partial: FieldPartial<Partial.Authmodule>? = Partial.authmodule(Partial.Authmodule.ID)
  ): Page =
    resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false)
      .requestJSON()
      .authenticate(tokenHolder)
      .get(Page::class.java)

  fun getAuthModule(
    authModuleId: String,
    partial: FieldPartial<Partial.Authmodule>? = Partial.authmodule(Partial.Authmodule.ID)
  ): AuthmoduleJSON? {
    return try {
      // The three lookups differ only in the byProperty argument: null here, then "byname" and
      // "byurl". The key is then appended with id().
      resource.byProperty(null)
        .id(authModuleId)
        .fieldsParam(partial)
        .requestJSON()
        .authenticate(tokenHolder)
        .get(AuthmoduleJSON::class.java)
    }
    catch (ex: WebApplicationException) {
      // Only a 404 becomes null, so callers can tell an absent module from a failure. For example,
      // a 404 returns null while a 403 is rethrown unchanged.
      if (ex.response.status != Response.Status.NOT_FOUND.statusCode) {
        throw ex
      }
      else {
        null
      }
    }
  }

  fun getAuthModuleByName(
    name: String,
    partial: FieldPartial<Partial.Authmodule>? = Partial.authmodule(Partial.Authmodule.ID)
  ): AuthmoduleJSON? {
    return try {
      resource.byProperty("byname")
        .id(name)
        .fieldsParam(partial)
        .requestJSON()
        .authenticate(tokenHolder)
        .get(AuthmoduleJSON::class.java)
    }
    catch (ex: WebApplicationException) {
      if (ex.response.status != Response.Status.NOT_FOUND.statusCode) {
        throw ex
      }
      else {
        null
      }
    }
  }

  fun getAuthModuleByUrl(
    url: String,
    partial: FieldPartial<Partial.Authmodule>? = Partial.authmodule(Partial.Authmodule.ID)
  ): AuthmoduleJSON? {
    return try {
      resource.byProperty("byurl")
        .id(url)
        .fieldsParam(partial)
        .requestJSON()
        .authenticate(tokenHolder)
        .get(AuthmoduleJSON::class.java)
    }
    catch (ex: WebApplicationException) {
      if (ex.response.status != Response.Status.NOT_FOUND.statusCode) {
        throw ex
      }
      else {
        null
      }
    }
  }

  fun updateAuthModule(
    authModuleId: String,
    patch: AuthmoduleJSON
  ) {
    resource.updateResource(authModuleId, patch, tokenHolder)
  }

  fun deleteAuthModule(
    authModuleId: String,
    successorId: String? = null
  ) {
    resource.deleteResource(authModuleId, successorId, tokenHolder)
  }

  /**
   * The caret defaults to the end of the query, or 0 when the query is null. For example, "name:
   * ad" gives a caret of 8.
   */
  fun queryAssist(
    query: String?,
    caret: Int? = query?.length ?: 0,
    partial: FieldPartial<Partial.QueryAssist>? = null
  ): QueryAssistJSON = resource.queryAssist(query, caret, partial, tokenHolder)

  /** @ru
   * Оцениваем силу пароля на основе уже имеющихся данных о пользователе и его окружении, к которому относится осцениваемый пароль
   */
  fun estimatePassword(
    password: PlainpasswordJSON,
    userId: String? = null,
    usernames: List<String> = emptyList(),
    partial: FieldPartial<Partial.PasswordStrength>? = null
  ) : PasswordStrengthJSON
  {
    // The target is authmodules/password/strength, which is not tied to any module id. userId may
    // be null. usernames defaults to an empty list, and each entry is added as its own "username"
    // query parameter.
    val clientWebResource = resource.path("password")
      .path("strength")
      .fieldsParam(partial)
      .queryParamEscaped("user", userId)
      .multiQueryParamEscaped("username",usernames)
    return clientWebResource.requestJSON().authenticate(tokenHolder).post(Entity.json(password), PasswordStrengthJSON::class.java)
  }

  fun scheduleSynchronization(authModuleId: String) : Response
  {
    // This local val shadows the class property. "synchronization/schedule" is appended as a
    // single path string.
    val resource = resource.id(authModuleId).path("synchronization/schedule")
    // The body is an empty JSON string. post without a response class returns the raw Response and
    // does not throw on error statuses, so the caller must check the status.
    return resource.requestJSON().authenticate(tokenHolder).post(Entity.json(""))
  }

  fun invokeOperation(
    authModuleId: String,
    operation : String,
    payloadJson: Any?
  ) : Response
  {
    // The operation name is appended with id() under "extension", giving
    // authmodules/{id}/extension/{operation}.
    val resource = resource.id(authModuleId)
      .path("extension")
      .id(operation)
    // payloadJson is passed to Entity.json as given, including null. As in
    // scheduleSynchronization, the raw Response is returned unchecked.
    return resource.requestJSON().authenticate(tokenHolder).post(Entity.json(payloadJson))
  }

  fun resolve(authModuleId: String,
          credentialsJSON : CredentialsJSON,
          partial: FieldPartial<Partial.Details>? = null) : DetailsJSON
  {
    // The credentials are posted to authmodules/{id}/resolve. The partial narrows the DetailsJSON
    // that comes back.
    val resource = resource.id(authModuleId)
      .path("resolve")
      .fieldsParam(partial)
    return resource.requestJSON().authenticate(tokenHolder).post(Entity.json(credentialsJSON), DetailsJSON::class.java)
  }

  /**
   * This alias differs only in capitalisation and delegates straight to getAutoJoinGroupsClient.
   */
  @Deprecated("Replace with getAutoJoinGroupsClient", ReplaceWith("getAutoJoinGroupsClient(authModuleId)"))
  fun getAutojoingroupsClient(
    authModuleId: String
  ) : AutoJoinGroupClient = getAutoJoinGroupsClient(authModuleId)

  fun getAutoJoinGroupsClient(
    authModuleId: String
  ) : AutoJoinGroupClient {
    // Creating the nested client sends no request. It only fixes the base target at
    // authmodules/{id} and shares this client's tokenHolder.
    return AutoJoinGroupClient(resource.id(authModuleId), tokenHolder)
  }

  fun getGroupMappingClient(
    authModuleId: String
  ) : GroupMappingClient {
    return GroupMappingClient(resource.id(authModuleId), tokenHolder)
  }

  fun getCustomAttributeMappingClient(
    authModuleId: String
  ) : CustomAttributeMappingClient {
    return CustomAttributeMappingClient(resource.id(authModuleId), tokenHolder)
  }

  /**
   * With FIELD access, JAXB binds the private field directly. orEmpty means a response without an
   * "authmodules" element yields an empty list, never null.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  class Page : BasePage<AuthmoduleJSON>() {
    @XmlElement(name = "authmodules") private var authmodules: List<AuthmoduleJSON>? = null

    fun getAuthmodules(): List<AuthmoduleJSON> = authmodules.orEmpty()

    override fun getItems() = authmodules.orEmpty()
  }

  /**
   * All requests go under authmodules/{id}/autojoingroups, where the module id was fixed when this
   * client was created.
   */
  class AutoJoinGroupClient internal constructor(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
    val resource = idResource.path("autojoingroups")

    /**
     * The group is posted to the collection. The default partial narrows the response to the
     * group's ID.
     */
    fun addAutoJoinGroup(
      userGroupJSON: UserGroupJSON,
      partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)
    ): UserGroupJSON = resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(userGroupJSON), UserGroupJSON::class.java)

    fun getAutoJoinGroupPage(
      filter: BaseFilter<*>? = null,
      partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)
    ): Page =
      resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false)
        .requestJSON()
        .authenticate(tokenHolder)
        .get(Page::class.java)

    /**
     * Unlike the module lookups, this method has no 404 handling. An absent group makes get throw
     * a WebApplicationException subclass instead of returning null.
     */
    fun getAutoJoinGroup(
      userGroupId: String,
      partial: FieldPartial<Partial.UserGroup>? = Partial.userGroup(Partial.UserGroup.ID)
    ): UserGroupJSON =
      resource.id(userGroupId)
        .fieldsParam(partial)
        .requestJSON()
        .authenticate(tokenHolder)
        .get(UserGroupJSON::class.java)

    fun removeAutoJoinGroup(
      userGroupId: String
    ) {
      resource.removeSubresource(userGroupId, tokenHolder)
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<UserGroupJSON>() {
      @XmlElement(name = "autojoingroups") private var autojoingroups: List<UserGroupJSON>? = null

      /**
       * This delegates to getItems, so both accessors return the same non-null list.
       */
      fun getAutojoingroups(): List<UserGroupJSON> = getItems()

      override fun getItems() = autojoingroups.orEmpty()
    }
  }

  /**
   * Mappings under authmodules/{id}/groupmappings are keyed by the external group name rather than
   * an internal id. Every default partial here is null.
   */
  class GroupMappingClient internal constructor(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
    val resource = idResource.path("groupmappings")

    fun addGroupMapping(
      groupMappingJSON: AuthModuleGroupMappingJSON,
      partial: FieldPartial<Partial.AuthModuleGroupMapping>? = null
    ): AuthModuleGroupMappingJSON = resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(groupMappingJSON), AuthModuleGroupMappingJSON::class.java)

    fun getGroupMappingPage(
      filter: BaseFilter<*>? = null,
      partial: FieldPartial<Partial.AuthModuleGroupMapping>? = null
    ): Page =
      resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false)
        .requestJSON()
        .authenticate(tokenHolder)
        .get(Page::class.java)

    /**
     * As with auto-join groups, a missing mapping surfaces as an exception from get, not as null.
     */
    fun getGroupMapping(
      externalGroupName: String,
      partial: FieldPartial<Partial.AuthModuleGroupMapping>? = null
    ): AuthModuleGroupMappingJSON =
      resource.id(externalGroupName)
        .fieldsParam(partial)
        .requestJSON()
        .authenticate(tokenHolder)
        .get(AuthModuleGroupMappingJSON::class.java)

    fun removeGroupMapping(
      externalGroupName: String
    ) {
      resource.removeSubresource(externalGroupName, tokenHolder)
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<AuthModuleGroupMappingJSON>() {
      /**
       * The Kotlin field is named items, but it binds the "groupmappings" element, so the element
       * name must match the server's list key.
       */
      @XmlElement(name = "groupmappings") private var items: List<AuthModuleGroupMappingJSON>? = null

      override fun getItems() = items.orEmpty()
    }
  }

  /**
   * Mappings under authmodules/{id}/customattributemappings are keyed by the attribute prototype
   * name.
   */
  class CustomAttributeMappingClient internal constructor(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
    val resource = idResource.path("customattributemappings")

    fun addCustomAttributeMapping(
      attributeMappingJSON: AuthModuleCustomAttributeMappingJSON,
      partial: FieldPartial<Partial.AuthModuleCustomAttributeMapping>? = null
    ): AuthModuleCustomAttributeMappingJSON = resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(attributeMappingJSON), AuthModuleCustomAttributeMappingJSON::class.java)

    fun getCustomAttributeMappingPage(
      filter: BaseFilter<*>? = null,
      partial: FieldPartial<Partial.AuthModuleCustomAttributeMapping>? = null
    ): Page =
      resource.pageParams(filter)
        .fieldsParam(partial, filter?.isTotalRequested ?: false)
        .requestJSON()
        .authenticate(tokenHolder)
        .get(Page::class.java)

    /**
     * Any non-success status makes get throw. There is no null return for a missing mapping.
     */
    fun getAttributeMapping(
      attributePrototypeName: String,
      partial: FieldPartial<Partial.AuthModuleCustomAttributeMapping>? = null
    ): AuthModuleCustomAttributeMappingJSON =
      resource.id(attributePrototypeName)
        .fieldsParam(partial)
        .requestJSON()
        .authenticate(tokenHolder)
        .get(AuthModuleCustomAttributeMappingJSON::class.java)

    fun removeCustomAttributeMapping(
      attributePrototypeName: String
    ) {
      resource.removeSubresource(attributePrototypeName, tokenHolder)
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<AuthModuleCustomAttributeMappingJSON>() {
      /**
       * The field is read from the "customattributemappings" JSON element, matching the resource
       * name.
       */
      @XmlElement(name = "customattributemappings") private var items: List<AuthModuleCustomAttributeMappingJSON>? = null

      /**
       * Returns an empty list when the element was absent from the response.
       */
      override fun getItems() = items.orEmpty()
    }
  }
}
