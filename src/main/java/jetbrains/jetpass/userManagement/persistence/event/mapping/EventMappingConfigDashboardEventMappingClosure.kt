/*
 * Describes dashboard entities for events: the shared UUID object mappings come first, then the
 * json property and the userDashboards link, both registered without an API getter.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.dashboard.Dashboard
import jetbrains.jetpass.userManagement.persistence.dnq.XdDashboard

internal object EventMappingConfigDashboardEventMappingClosure :
    (TypeDescriptorBuilder<XdDashboard, Dashboard>) -> Unit {
  override fun invoke(builder: TypeDescriptorBuilder<XdDashboard, Dashboard>) {
    builder.mapUUIDObject()
    builder.map(XdDashboard::json, null)
    builder.map(XdDashboard::userDashboards, null)
  }
}
