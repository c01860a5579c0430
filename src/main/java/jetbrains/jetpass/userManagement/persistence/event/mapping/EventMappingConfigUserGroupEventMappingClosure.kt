/*
 * Builds the event mapping for user groups: the shared group rules from the configuration are
 * applied first, then the parent link and the user count.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup

internal class EventMappingConfigUserGroupEventMappingClosure(
    private val eventMappingConfig: EventMappingConfig
) : (TypeDescriptorBuilder<XdUserGroup, out UserGroup>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdUserGroup, out UserGroup>) {
        with(eventMappingConfig) { builder.mapBaseGroup() }

        builder.map(XdUserGroup::parentGroup, UserGroup::parent)
        // A null getter gives userCount no API-side read.
        builder.map(XdUserGroup::userCount, null)
    }
}
