/*
 * Adapts DashboardClient REST calls to the DashboardDAO interface, on top of the RemoteMutableDAO
 * base, which drives the fetch, create, update and delete hooks defined here. Permission edits and
 * dashboard ordering call the client directly. Each of them wraps a WebApplicationException
 * through wrapClientException and then calls remoteAPI.syncNow() only when the request succeeded.
 * Permissions are turned into their JSON DTO classes before they are sent. Page fetches that fail
 * with ForbiddenException are logged and turned into an empty page.
 */
package jetbrains.jetpass.dao.remote.api.dashboard

import jetbrains.jetpass.api.dashboard.Dashboard
import jetbrains.jetpass.api.dashboard.DashboardPermission
import jetbrains.jetpass.api.dashboard.ProjectTeamDashboardPermission
import jetbrains.jetpass.api.dashboard.UserDashboardPermission
import jetbrains.jetpass.api.dashboard.UserGroupDashboardPermission
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.DashboardClient
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.dao.api.dashboard.DashboardDAO
import jetbrains.jetpass.dao.remote.api.RemoteMutableDAO
import jetbrains.jetpass.rest.dto.DashboardJSON
import jetbrains.jetpass.rest.dto.DashboardPermissionJSON
import jetbrains.jetpass.rest.dto.ProjectTeamDashboardPermissionJSON
import jetbrains.jetpass.rest.dto.UserDashboardPermissionJSON
import jetbrains.jetpass.rest.dto.UserGroupDashboardPermissionJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

import javax.ws.rs.ForbiddenException
import javax.ws.rs.WebApplicationException

/**
 * The base receives a partial that names only the ID and ALIASES fields.
 */
@Suppress("UNCHECKED_CAST")
class RemoteDashboardDAO(val client: DashboardClient)
    : RemoteMutableDAO<Dashboard, DashboardJSON, Partial.Dashboard>(
    Partial.dashboard(Partial.Dashboard.ID, Partial.Dashboard.ALIASES())
), DashboardDAO {
    /**
     * Builds a partial holding the single named field.
     */
    override fun createPartial(fieldName: String): FieldPartial<Partial.Dashboard> =
        Partial.dashboard(Partial.Dashboard(fieldName))

    override fun fetchPage(filter: BaseFilter<*>, partial: FieldPartial<Partial.Dashboard>): Page<DashboardJSON> =
        client.getDashboardPage(filter, partial)

    override fun fetchItem(id: String, partial: FieldPartial<Partial.Dashboard>) = client.getDashboard(id, partial)

    override fun doCreate(json: DashboardJSON, partial: FieldPartial<Partial.Dashboard>) =
        client.createDashboard(json, partial)

    override fun doUpdate(id: String, change: DashboardJSON): Unit = client.updateDashboard(id, change)
    override fun doDelete(id: String, successor: String?): Unit = client.deleteDashboard(id, successor)

    override fun addPermission(dashboard: Dashboard, permission: DashboardPermission): DashboardPermission {
        val dashboardId = dashboard.id
        getNotNull(dashboardId)
        val permissionJSON = permission.toJSON()
        val json = try {
            // The DTO returned by the server, not the one sent, becomes the method's result.
            client.getPermissionClient(dashboardId).addPermission(permissionJSON)
        } catch (ex: WebApplicationException) {
            throw ex.wrapClientException(dashboardId)
        }
        // This line is reached only after the request succeeded, because a failure is rethrown
        // above it.
        remoteAPI.syncNow()
        return json
    }

    override fun removePermission(dashboard: Dashboard, permission: DashboardPermission) {
        val dashboardId = dashboard.id
        getNotNull(dashboardId)
        try {
            // Only the permission's id identifies what to remove; its other fields are not sent.
            client.getPermissionClient(dashboardId).removePermission(permission.id)
        } catch (ex: WebApplicationException) {
            throw ex.wrapClientException(dashboardId)
        }
        remoteAPI.syncNow()
    }

    override fun updatePermission(dashboard: Dashboard, permission: DashboardPermission, patch: DashboardPermission) {
        val dashboardId = dashboard.id
        getNotNull(dashboardId)
        // The patch supplies the new content, while the existing permission contributes only its
        // id to the request below.
        val permissionJSON = patch.toJSON()
        try {
            client.getPermissionClient(dashboardId).updatePermission(permission.id, permissionJSON)
        } catch (ex: WebApplicationException) {
            throw ex.wrapClientException(dashboardId)
        }
        remoteAPI.syncNow()
    }

    /**
     * DashboardPermissionJSON is checked first, so an object that is already a DTO is sent as is
     * rather than wrapped again. Any other implementation outside the three listed interfaces
     * throws IllegalArgumentException.
     */
    private fun DashboardPermission.toJSON() = when (this) {
        is DashboardPermissionJSON -> this
        is UserDashboardPermission -> UserDashboardPermissionJSON(this)
        is UserGroupDashboardPermission -> UserGroupDashboardPermissionJSON(this)
        is ProjectTeamDashboardPermission -> ProjectTeamDashboardPermissionJSON(this)
        else -> throw IllegalArgumentException("Unknown dashboard permission type ${javaClass.name}")
    }

    override fun getGuestDashboard(): Dashboard? {
        // Asks the server for the ID field only, then resolves the full Dashboard through
        // getNotNull.
        val partial = Partial.dashboard(Partial.Dashboard.ID)
        val guestDashboard = client.getGuestDashboard(partial)
        // When the client returns no guest dashboard, the result is null instead of a lookup.
        return guestDashboard?.let { getNotNull(it.id) }
    }

    override fun orderDashboards(dashboards: Iterable<Dashboard>) {
        try {
            // Dashboards are sent in the order the iterable yields them.
            client.orderDashboards(dashboards.map { DashboardJSON.wrap(it) })
        } catch (ex: WebApplicationException) {
            // Passes null because the request is not tied to a single dashboard id.
            throw ex.wrapClientException(null)
        }
        remoteAPI.syncNow()
    }

    override fun toJSON(item: Dashboard): DashboardJSON = DashboardJSON.wrap(item)

    /**
     * Builds a DTO whose only set field is the id.
     */
    override fun newJSON(id: String): DashboardJSON {
        val result = DashboardJSON()
        result.id = id
        return result
    }

    override fun fetchPageSafe(
        filter: BaseFilter<*>,
        partial: FieldPartial<Partial.Dashboard>,
        skip: Int,
        top: Int
    ): Page<DashboardJSON> =
        try {
            // Delegates to the base with the same filter, partial, skip and top.
            super.fetchPageSafe(filter, partial, skip, top)
        } catch (ex: ForbiddenException) {
            logger.warn(ex) {
                "Can't get dashboards." +
                    " Most likely the Hub client is connected to an older external Hub version" +
                    " that doesn't support services as authorities during" +
                    " dashboards fetch"
            }
            // Only ForbiddenException becomes an empty page; any other exception still reaches the
            // caller.
            EmptyPage()
        }
}
