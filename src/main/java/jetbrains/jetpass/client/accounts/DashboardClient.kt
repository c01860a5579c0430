/*
 * Wraps the dashboards REST collection under the root target. Each call builds its request from
 * the shared resource target by adding an id path, paging or field-selection parameters, then asks
 * for JSON, attaches the optional token holder and runs the HTTP verb. Permissions for one
 * dashboard are reached through a nested client built on that dashboard's id target, which shares
 * the same token holder. The nested Page classes receive list responses and map an absent items
 * array to an empty list.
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
import jetbrains.jetpass.client.Filter
import jetbrains.jetpass.rest.dto.DashboardJSON
import jetbrains.jetpass.rest.dto.DashboardPermissionJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

/**
 * The token holder may be null; it is passed unchanged to every request and to each permission
 * client.
 */
class DashboardClient(rootResource: WebTarget, val tokenHolder: TokenHolder<*>? = null) {
  /**
   * Every method builds its target from this one, so all requests go under the dashboards path of
   * the root target.
   */
  val resource = rootResource.path("dashboards")

  /**
   * Posts the new dashboard and returns the server's copy limited to the requested fields, which
   * by default is only the id.
   */
  fun createDashboard(newDashboard: DashboardJSON, partial: FieldPartial<Partial.Dashboard> = Partial.dashboard(Partial.Dashboard.ID)): DashboardJSON =
    resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder)
      .post(Entity.json(newDashboard), DashboardJSON::class.java)

  /**
   * The filter supplies the paging parameters, and its total flag is passed to field selection so
   * the total count can be requested along with the fields.
   */
  fun getDashboardPage(filter: BaseFilter<*> = Filter(), partial: FieldPartial<Partial.Dashboard> = Partial.dashboard(Partial.Dashboard.ID)): Page =
    resource.pageParams(filter).fieldsParam(partial, filter.isTotalRequested).requestJSON().authenticate(tokenHolder)
      .get(Page::class.java)

  fun getDashboard(dashboardId: String, partial: FieldPartial<Partial.Dashboard> = Partial.dashboard(Partial.Dashboard.ID)): DashboardJSON? =
    try {
      resource.id(dashboardId).fieldsParam(partial).requestJSON().authenticate(tokenHolder)
        .get(DashboardJSON::class.java)
    } catch (ex: WebApplicationException) {
      // a missing dashboard is reported as null, other failures are rethrown
      if (ex.response.status != Response.Status.NOT_FOUND.statusCode) {
        throw ex
      }

      null
    }

  /**
   * The guest dashboard is fetched by the fixed id guest, so it gets the same null-on-404
   * handling.
   */
  fun getGuestDashboard(partial: FieldPartial<Partial.Dashboard> = Partial.dashboard(Partial.Dashboard.ID)): DashboardJSON? =
    getDashboard("guest", partial)

  /**
   * The patch is sent with POST to the dashboard's id path, and the returned dashboard is read and
   * discarded.
   */
  fun updateDashboard(dashboardId: String, dashboardPatch: DashboardJSON) {
    resource.id(dashboardId).requestJSON().authenticate(tokenHolder)
      .post(Entity.json(dashboardPatch), DashboardJSON::class.java)
  }

  /**
   * The successor id is added as an escaped query parameter and may be null.
   */
  fun deleteDashboard(dashboardId: String, successor: String? = null) {
    resource.id(dashboardId).queryParamEscaped("successor", successor).requestJSON().authenticate(tokenHolder)
      .delete(DashboardJSON::class.java)
  }

  fun orderDashboards(dashboards: List<DashboardJSON>) {
    // This local target shadows the class field, so the request goes to the order sub-path of
    // dashboards.
    val resource = resource.path("order")
    // The whole list is posted in one request, and no response type is given, so the reply is not
    // read as a dashboard.
    resource.requestJSON().authenticate(tokenHolder).post(Entity.json(dashboards))
  }

  /**
   * A new client is built on each call over this dashboard's id target; nothing is cached.
   */
  fun getPermissionClient(dashboardId: String): DashboardPermissionClient = DashboardPermissionClient(resource.id(dashboardId), tokenHolder)

  /**
   * Field access lets JAXB fill the private items list directly, without a setter.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  class Page : BasePage<DashboardJSON>() {
    @XmlElement(name = "items")
    private var items: List<DashboardJSON>? = null

    override fun getItems() = items ?: emptyList()
  }

  class DashboardPermissionClient(idResource: WebTarget, val tokenHolder: TokenHolder<*>?) {
    val resource = idResource.path("permissions")

    fun getPermissionPage(filter: BaseFilter<*> = Filter(), partial: FieldPartial<Partial.DashboardPermission> = Partial.dashboardPermission(Partial.DashboardPermission.ID)): Page =
      resource.pageParams(filter).fieldsParam(partial, filter.isTotalRequested).requestJSON().authenticate(tokenHolder)
        .get(Page::class.java)

    /**
     * Unlike getDashboard, no exception is caught here, so a missing permission raises the
     * client's exception instead of returning null.
     */
    fun getPermission(id: String, partial: FieldPartial<Partial.DashboardPermission> = Partial.dashboardPermission(Partial.DashboardPermission.ID)): DashboardPermissionJSON? =
      resource.id(id).fieldsParam(partial).requestJSON().authenticate(tokenHolder)
        .get(DashboardPermissionJSON::class.java)

    fun addPermission(newPermission: DashboardPermissionJSON, partial: FieldPartial<Partial.DashboardPermission> = Partial.dashboardPermission(Partial.DashboardPermission.ID)): DashboardPermissionJSON =
      resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder)
        .post(Entity.json(newPermission), DashboardPermissionJSON::class.java)

    fun removePermission(id: String) {
      // The delete response is read as a permission object and discarded.
      resource.id(id).requestJSON().authenticate(tokenHolder).delete(DashboardPermissionJSON::class.java)
    }

    fun updatePermission(id: String, patch: DashboardPermissionJSON) {
      // Updates also use POST on the permission's id path, just as dashboard updates do.
      resource.id(id).requestJSON().authenticate(tokenHolder).post(Entity.json(patch), DashboardPermissionJSON::class.java)
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<DashboardPermissionJSON>() {
      @XmlElement(name = "items")
      private var items: List<DashboardPermissionJSON>? = null

      override fun getItems() = items ?: emptyList()
    }
  }
}
