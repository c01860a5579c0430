/*
 * Serves the logged-in user's own saved searches under /user/search. GET lists or fetches them,
 * PUT creates one, POST updates or renames one, and DELETE removes one. Every handler first
 * requires a logged-in user, and each change also needs its own watch-folder permission. Name
 * clashes are checked only within the queries property, which reads the current user's own saved
 * queries on each access. Group sharing goes through getShareGroup, which also checks the share
 * permission.
 */
package jetbrains.youtrack.rest.user

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.plugin.UserSearchRequest
import jetbrains.charisma.service.userProfileService
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.provider.exception.BadRequestException
import jetbrains.mps.webr.rpc.rest.provider.exception.RESTAlreadyExistsException
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.mps.webr.rpc.rest.runtime.Transformer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.XdSavedQuery
import jetbrains.youtrack.persistent.ownSavedQueries
import jetbrains.youtrack.rest.created
import jetbrains.youtrack.rest.deleted
import jetbrains.youtrack.rest.isRequired
import jetbrains.youtrack.rest.updated
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint
import jetbrains.youtrack.rest.user.beans.SavedSearch
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.util.getDBName
import javax.ws.rs.DELETE
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Response
import org.springframework.stereotype.Component
import webr.framework.url.UrlUtil
import webr.framework.url.UrlUtil.Url

@Component
@Produces(value = *arrayOf("application/xml;charset=UTF-8", "application/json;charset=UTF-8"))
@Path("/user/search")
@Transactional
class UserSearchResource : Resource {

  /**
   * Returns the list sorted by name.
   */
  @GET
  fun get(): List<SavedSearch> {
    IsLoggedInSecurityConstraint.check()
    return queries
      .sortedBy(XdSavedQuery::name)
      .asIterable()
      .map { SavedSearch(it) }
  }

  /**
   * The path segment is turned into an XdSavedQuery by the "searchName" transformer before this
   * runs.
   */
  @GET
  @Path("/{savedQuery}")
  fun getSavedQuery(@PathParam("savedQuery") @Transformer("searchName") savedQuery: XdSavedQuery): SavedSearch {
    IsLoggedInSecurityConstraint.check()
    return savedQuery
      .let { SavedSearch(it) }
  }


  /**
   * PUT only creates: an existing name makes createSavedQuery throw RESTAlreadyExistsException and
   * does not replace it.
   */
  @PUT
  @Path("/{savedQuery}")
  fun putSavedQuery(
    @PathParam("savedQuery") savedQuery: String,
    @QueryParam("projectShortName") projectShortName: String?,
    @QueryParam(visibleForGroupName) visibleForGroup: String?,
    @QueryParam(updatableByGroupName) updatableByGroup: String?,
    @QueryParam("q") q: String
  ): Response = createSavedQuery(
    savedQuery,
    projectShortName,
    visibleForGroup,
    updatableByGroup,
    q)


  /**
   * q may be omitted here, but save rejects a null or empty q with BadRequestException.
   */
  @POST
  @Path("/{savedQuery}")
  fun postSavedQuery(
    @PathParam("savedQuery") @Transformer("searchName") savedQuery: XdSavedQuery,
    @QueryParam("newName") newName: String?,
    @QueryParam(visibleForGroupName) visibleForGroup: String?,
    @QueryParam(updatableByGroupName) updatableByGroup: String?,
    @QueryParam("q") q: String?
  ): Response = save(
    savedQuery,
    newName,
    visibleForGroup,
    updatableByGroup,
    q)

  @DELETE
  @Path("/{savedQuery}")
  fun deleteSavedQuery(@Transformer("searchName") @PathParam("savedQuery") savedQuery: XdSavedQuery): Response {
    IsLoggedInSecurityConstraint.check()
    assertHasPermission(Permission.DELETE_WATCH_FOLDER)
    return deleted(savedQuery)
  }

  /**
   * Checks run in order: login, create permission, name clash, then required query, all before
   * anything is saved. If projectShortName matches a project, the text is prefixed. For example,
   * "ABC" with q "#Unresolved" is stored as "project: ABC #Unresolved". A short name that matches
   * no project is dropped without an error.
   */
  private fun createSavedQuery(savedQueryName: String, projectShortName: String?, visibleForGroup: String?, updatableByGroup: String?, request: String): Response {
    IsLoggedInSecurityConstraint.check()
    assertHasPermission(Permission.CREATE_WATCH_FOLDER)
    assertNotExists(savedQueryName)
    isRequired("query", request)
    val searchRequest = userProfileService.getSearchRequest(xdLoggedInUser)
    val project = projectShortName?.let { XdProject.findByKey(it) }
    val prefix = if (project != null) "project: $projectShortName " else ""
    val savedSearch = searchRequest.save(savedQueryName, null, "$prefix$request")

    // An absent or empty group parameter makes getShareGroup return null, and that null is passed
    // on to the share call.
    savedSearch.shareWith(getShareGroup(visibleForGroupName, visibleForGroup))
    savedSearch.shareUpdateWith(getShareGroup(updatableByGroupName, updatableByGroup))

    return created(getUrl(savedQueryName))
  }

  /**
   * The query text is replaced before any rename check. A rename happens only when
   * newSavedQueryName is non-empty and differs from the current name. A group parameter that is
   * absent leaves that sharing untouched. An empty one passes null to the share call.
   */
  private fun save(savedQuery: XdSavedQuery, newSavedQueryName: String?, visibleForGroup: String?, updatableByGroup: String?, request: String?): Response {

    IsLoggedInSecurityConstraint.check()
    assertHasPermission(Permission.UPDATE_WATCH_FOLDER)

    if (request.isNullOrEmpty()) {
      throw BadRequestException("Search request is empty.")
    }
    savedQuery.query = request
    val oldName = savedQuery.name
    if (!newSavedQueryName.isNullOrEmpty() && newSavedQueryName != oldName) {
      assertNotExists(newSavedQueryName)
      savedQuery.name = newSavedQueryName
    }

    visibleForGroup?.let { savedQuery.shareWith(getShareGroup(visibleForGroupName, it)) }
    updatableByGroup?.let { savedQuery.shareUpdateWith(getShareGroup(updatableByGroupName, it)) }
    // oldName is captured before the rename, so the response carries both the old and the
    // requested names; the new name may be null.
    return updated(getUrl(savedQuery.name), oldName, newSavedQueryName)
  }

  /**
   * Only the caller's own saved queries are searched, so another user's search with the same name
   * is no conflict.
   */
  private fun assertNotExists(name: String) {
    if (queries.query(eq(XdSavedQuery::name, name)).isNotEmpty) {
      throw RESTAlreadyExistsException("Search request", name)
    }
  }

  private val queries: XdQuery<XdSavedQuery> get() = xdLoggedInUser.ownSavedQueries

  /**
   * Builds the resource URL for a search name, used for the created and updated responses.
   */
  private fun getUrl(name: String) = UrlUtil.getRestPathUri("user", "search").addPathElements(name).addQueryParameters()

}
