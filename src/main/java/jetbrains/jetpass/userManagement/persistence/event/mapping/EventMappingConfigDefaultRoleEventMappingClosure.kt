/*
 * Configures mapping of XdDefaultRole to Role: UUID-object mapping first, then the global flag and
 * the service, both mapped with a null second argument.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.userManagement.persistence.dnq.XdDefaultRole

object EventMappingConfigDefaultRoleEventMappingClosure : (TypeDescriptorBuilder<XdDefaultRole, out Role>) -> Unit {

    override operator fun invoke(builder: TypeDescriptorBuilder<XdDefaultRole, out Role>) {
        builder.mapUUIDObject()

        builder.map(DefaultRoleGlobalProperty, null)
        builder.map(DefaultRoleServiceProperty, null)
    }
}
