/*
 * Delegates the whole XdAssignedRole descriptor to mapUUIDObject; the out projection lets this one
 * object configure builders for any XdAssignedRole subtype.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.security.AssignedRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdAssignedRole

internal object EventMappingConfigAssignedRoleEventMappingClosure : Function1<TypeDescriptorBuilder<out XdAssignedRole, out AssignedRole>, Unit> {

    override fun invoke(descriptorBuilder: TypeDescriptorBuilder<out XdAssignedRole, out AssignedRole>) {
        descriptorBuilder.mapUUIDObject()
    }
}
