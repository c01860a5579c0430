/*
 * Configures role event descriptors: first calls mapUUIDObject on the builder, then maps the
 * role's global flag through RoleGlobalProperty with null as the second argument.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole

internal object EventMappingConfigRoleEventMappingClosure : Function1<TypeDescriptorBuilder<XdRole, out Role>, Unit> {
    override fun invoke(event: TypeDescriptorBuilder<XdRole, out Role>) {
        event.mapUUIDObject()
        event.map(RoleGlobalProperty, null)
    }
}
