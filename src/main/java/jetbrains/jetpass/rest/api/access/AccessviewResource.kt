/*
 * Serves read-only HTTP GET endpoints that list grant options for a user, group or service within
 * a project, for a given role or permission. Each of the six handlers resolves its three path IDs
 * through the DAOs reached from api and passes each result through checkExists. It then hands the
 * subject, the project and the role or permission to a newly built AccessGranter. The granter's
 * result is converted with asJSON, together with a RequestFieldQuery built from the servlet
 * request, and cast to AccessGrantOptionListJSON.
 */
package jetbrains.jetpass.rest.api.access

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.core.Context

import jetbrains.jetpass.dao.access.view.AccessGranter
import jetbrains.jetpass.dao.api.API
import jetbrains.jetpass.dao.api.permissionCache.PermissionCache
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.serialization.impl.asJSON
import jetbrains.jetpass.rest.common.checkExists
import jetbrains.jetpass.rest.common.Transactional
import jetbrains.jetpass.rest.dto.AccessGrantOptionListJSON
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.RequestFieldQuery

/**
 * The JAX-RS path and media type apply to every handler: the paths below are relative to
 * /accessview, and responses are declared as UTF-8 JSON.
 */
@OAuth
@Transactional
@Path("/accessview")
@Produces("application/json;charset=UTF-8")
class AccessviewResource {
  /**
   * All three fields are resolved through the SpringUtils.bean() delegate, so the class keeps its
   * default no-argument constructor; api supplies every entity lookup.
   */
  private val api: API by SpringUtils.bean()
  /**
   * Used only to build AccessGranter instances, together with permissionCache.
   */
  private val daoContainer: JetPassDAOContainer by SpringUtils.bean()
  private val permissionCache: PermissionCache by SpringUtils.bean()

  @GET
  @Path("/grantoptions/projects/{projectID}/users/{userID}/roles/{roleID}")
  public fun get_GrantoptionsProjectsProjectIDUsersUserIDRolesRoleID(@PathParam("projectID") projectID: String, @PathParam("userID") userID: String, @PathParam("roleID") roleID: String, @Context request: HttpServletRequest): AccessGrantOptionListJSON {
    // Lookups run in the order project, subject, role, each checked by checkExists before any
    // granter call, but the granter takes the subject first:
    // /grantoptions/projects/p1/users/u1/roles/r1 ends in forUser(u1, p1, r1).
    val project = api.projectDAO.get(projectID).checkExists()
    val user = api.userDAO.get(userID).checkExists()
    val role = api.roleDAO.get(roleID).checkExists()
    // If asJSON returns any other JSON type for this result, the cast throws a ClassCastException.
    return (accessGranter.forUser(user, project, role)).asJSON(RequestFieldQuery(request)) as AccessGrantOptionListJSON
  }

  @GET
  @Path("/grantoptions/projects/{projectID}/users/{userID}/permissions/{permissionID}")
  public fun get_GrantoptionsProjectsProjectIDUsersUserIDPermissionsPermissionID(@PathParam("projectID") projectID: String, @PathParam("userID") userID: String, @PathParam("permissionID") permissionID: String, @Context request: HttpServletRequest): AccessGrantOptionListJSON {
    val project = api.projectDAO.get(projectID).checkExists()
    val user = api.userDAO.get(userID).checkExists()
    // The third ID is read through permissionDAO instead of roleDAO, so forUser receives a
    // permission rather than a role.
    val permission = api.permissionDAO.get(permissionID).checkExists()
    return (accessGranter.forUser(user, project, permission)).asJSON(RequestFieldQuery(request)) as AccessGrantOptionListJSON
  }

  @GET
  @Path("/grantoptions/projects/{projectID}/groups/{groupID}/roles/{roleID}")
  public fun get_GrantoptionsProjectsProjectIDGroupsGroupIDRolesRoleID(@PathParam("projectID") projectID: String, @PathParam("groupID") groupID: String, @PathParam("roleID") roleID: String, @Context request: HttpServletRequest): AccessGrantOptionListJSON {
    val project = api.projectDAO.get(projectID).checkExists()
    // Group IDs are resolved through userGroupDAO, and the result goes to forGroup, again with the
    // subject before the project.
    val group = api.userGroupDAO.get(groupID).checkExists()
    val role = api.roleDAO.get(roleID).checkExists()
    return (accessGranter.forGroup(group, project, role)).asJSON(RequestFieldQuery(request)) as AccessGrantOptionListJSON
  }

  @GET
  @Path("/grantoptions/projects/{projectID}/groups/{groupID}/permissions/{permissionID}")
  public fun get_GrantoptionsProjectsProjectIDGroupsGroupIDPermissionsPermissionID(@PathParam("projectID") projectID: String, @PathParam("groupID") groupID: String, @PathParam("permissionID") permissionID: String, @Context request: HttpServletRequest): AccessGrantOptionListJSON {
    val project = api.projectDAO.get(projectID).checkExists()
    val group = api.userGroupDAO.get(groupID).checkExists()
    // This is the same as the group and role endpoint, except that the permission lookup replaces
    // the role lookup.
    val permission = api.permissionDAO.get(permissionID).checkExists()
    return (accessGranter.forGroup(group, project, permission)).asJSON(RequestFieldQuery(request)) as AccessGrantOptionListJSON
  }

  @GET
  @Path("/grantoptions/projects/{projectID}/services/{serviceID}/roles/{roleID}")
  public fun get_GrantoptionsProjectsProjectIDServicesServiceIDRolesRoleID(@PathParam("projectID") projectID: String, @PathParam("serviceID") serviceID: String, @PathParam("roleID") roleID: String, @Context request: HttpServletRequest): AccessGrantOptionListJSON {
    val project = api.projectDAO.get(projectID).checkExists()
    // Service IDs go through serviceDAO; the order stays project, service, role, and forService
    // receives the service first.
    val service = api.serviceDAO.get(serviceID).checkExists()
    val role = api.roleDAO.get(roleID).checkExists()
    return (accessGranter.forService(service, project, role)).asJSON(RequestFieldQuery(request)) as AccessGrantOptionListJSON
  }

  @GET
  @Path("/grantoptions/projects/{projectID}/services/{serviceID}/permissions/{permissionID}")
  public fun get_GrantoptionsProjectsProjectIDServicesServiceIDPermissionsPermissionID(@PathParam("projectID") projectID: String, @PathParam("serviceID") serviceID: String, @PathParam("permissionID") permissionID: String, @Context request: HttpServletRequest): AccessGrantOptionListJSON {
    val project = api.projectDAO.get(projectID).checkExists()
    val service = api.serviceDAO.get(serviceID).checkExists()
    val permission = api.permissionDAO.get(permissionID).checkExists()
    // Each handler reads accessGranter exactly once, so every request gets its own granter built
    // from the injected container and cache.
    return (accessGranter.forService(service, project, permission)).asJSON(RequestFieldQuery(request)) as AccessGrantOptionListJSON
  }

  // A fresh granter on every access
  private val accessGranter: AccessGranter
    get() = AccessGranter(daoContainer, permissionCache)
}
