/*
 * Configures the event mapping from XdDashboardPermission to DashboardPermission: it applies the
 * builder's UUID-object mapping, then maps the principal and reference properties, each with null
 * as second argument.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.dashboard.DashboardPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdDashboardPermission

object EventMappingConfigDashboardPermissionEventMappingClosure : (TypeDescriptorBuilder<XdDashboardPermission, out DashboardPermission>) -> Unit {

    override operator fun invoke(builder: TypeDescriptorBuilder<XdDashboardPermission, out DashboardPermission>) {
        builder.mapUUIDObject()

        builder.map(DashboardPermissionPrincipalProperty, null)
        builder.map(DashboardPermissionReferenceProperty, null)
    }
}
