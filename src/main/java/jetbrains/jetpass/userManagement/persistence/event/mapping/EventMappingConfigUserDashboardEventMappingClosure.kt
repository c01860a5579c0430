/*
 * Describes how a stored user dashboard maps to its API type for events: applying the object to a
 * type descriptor builder first sets the UUID-based object mapping, then adds one property
 * pairing.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.dashboard.UserDashboard
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserDashboard

internal object EventMappingConfigUserDashboardEventMappingClosure: (TypeDescriptorBuilder<XdUserDashboard, out UserDashboard>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdUserDashboard, out UserDashboard>) {
        builder.mapUUIDObject()
        builder.map(EventMappingConfigUserDashboardEventMappingClosure1x1, EventMappingConfigUserDashboardEventMappingClosure1x2)
    }
}
