/*
 * Tells a TypeDescriptorBuilder how XdOrganizationRole maps to OrganizationRole for events: the
 * UUID-based object mapping first, then one property pair.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.security.OrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import kotlin.jvm.internal.Lambda

internal object EventMappingConfigOrganizationRoleEventMappingClosure :
    Lambda<Unit>(1),
    (TypeDescriptorBuilder<XdOrganizationRole, out OrganizationRole>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdOrganizationRole, out OrganizationRole>) {
        builder.mapUUIDObject()
        // The persistent holder property pairs with the API owner accessor, so one link carries a
        // different name on each side.
        builder.map(XdOrganizationRole::holder, OrganizationRole::owner)
    }
}
