/*
 * Tells a TypeDescriptorBuilder how XdPermission maps to Permission for events: the UUID-based
 * object mapping, then the operation type.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import kotlin.jvm.internal.Lambda

internal object EventMappingConfigPermissionEventMappingClosure : Lambda<Unit>(1),
    (TypeDescriptorBuilder<XdPermission, out Permission>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdPermission, out Permission>) {
        builder.mapUUIDObject()
        // The API side is the getOperation getter method rather than a property, paired with the
        // persistent operationType.
        builder.map(XdPermission::operationType, Permission::getOperation)
    }
}
