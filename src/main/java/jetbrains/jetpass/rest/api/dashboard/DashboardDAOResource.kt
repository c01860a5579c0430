/*
 * Exposes dashboards over REST behind OAuth, building on MutableDAOResource with
 * JetPassDashboardDAO as the store. It adds a /guest entity route, a POST /order that reorders
 * dashboards, and a "permissions" link collection on every dashboard entity. Reads, additions,
 * removals and updates of permissions all go through the same dashboard DAO, so permission edits
 * follow its rules.
 */
package jetbrains.jetpass.rest.api.dashboard

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.NotFoundException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.core.Context
import javax.ws.rs.core.UriInfo
import jetbrains.jetpass.api.dashboard.Dashboard
import jetbrains.jetpass.api.dashboard.DashboardPermission
import jetbrains.jetpass.dao.api.dashboard.DashboardDAO
import jetbrains.jetpass.dao.dnq.api.dashboard.JetPassDashboardDAO
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.api.resource.daoAction
import jetbrains.jetpass.rest.dto.DashboardJSON
import jetbrains.jetpass.rest.dto.DashboardPermissionJSON

@OAuth
@Path("/dashboards")
class DashboardDAOResource : MutableDAOResource<Dashboard, DashboardJSON, DashboardDAO>() {

  /**
   * The getter reads api.dashboardDAO on each access rather than caching it in a field.
   */
  override val dao: JetPassDashboardDAO get() = api.dashboardDAO
  override val itemsPropertyName = "items"

  @Path("/guest")
  fun guest(): DashboardDAOEntitySubresource {
    // The lookup sits inside a lambda, so the guest dashboard is fetched, and NotFoundException
    // raised if there is none, only when the subresource invokes resolve.
    return DashboardDAOEntitySubresource { dao.getGuestDashboard() ?: throw NotFoundException("Guest dashboard was not found") }
  }

  @POST
  @Path("/order")
  fun order(@Context request: HttpServletRequest, @Context info: UriInfo, dashboards: List<DashboardJSON>) {
    // The whole posted list is passed to orderDashboards in a single daoAction call.
    daoAction {
      dao.orderDashboards(dashboards)
    }
  }

  override fun createEntitySubResource(key: String, resolve: () -> Dashboard): DashboardDAOEntitySubresource {
    return DashboardDAOEntitySubresource(resolve)
  }

  @OAuth
  inner class DashboardDAOEntitySubresource(resolve: () -> Dashboard) : MutableDAOEntitySubresource(resolve) {

    override val links = listOf(
      object : LinkDAOSubresource<DashboardPermission, DashboardPermissionJSON>("Permission") {

        override val itemsPropertyName = "items"
        override val path = "permissions"
        // Maps the permission collection onto the parent dashboard, using the permission id as the
        // child key.
        override val linkDAO = object : LinkDAO<Dashboard, DashboardPermission, DashboardPermissionJSON>() {

          override fun Dashboard.getChildren(request: HttpServletRequest): Iterable<DashboardPermission> {
            // Children come straight from the dashboard's permissions property; the request does
            // not affect the result.
            return permissions
          }

          override val DashboardPermission.childKey
            get() = id

          override fun Dashboard.addChild(child: DashboardPermission, request: HttpServletRequest): DashboardPermission {
            // The returned permission, not the posted child, is what the caller gets back.
            return dao.addPermission(this, child)
          }

          override fun Dashboard.removeChild(child: DashboardPermission, request: HttpServletRequest) {
            dao.removePermission(this, child)
          }

          override fun Dashboard.updateChild(child: DashboardPermission, childPatch: DashboardPermission, request: HttpServletRequest) {
            dao.updatePermission(this, child, childPatch)
          }
        }
      }
    )
  }
}
