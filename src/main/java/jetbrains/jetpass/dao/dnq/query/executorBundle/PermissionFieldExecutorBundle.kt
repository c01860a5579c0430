/*
 * Registers, for XdPermission entities, the primary and identity fields, the sortable properties
 * and the query keys that filter permissions by id, key, name, entity type, operation, service,
 * role or global flag, all once in the init block of a Spring component.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
class PermissionFieldExecutorBundle : XdFieldExecutorBundle<XdPermission>(XdPermission) {

    init {
        primaryFields.addAll(listOf("is", "name", "operation", "entityType"))
        identityFields.addAll(listOf("id", "key", "name"))

        sort(XdPermission::key)
        sort(XdPermission::name)
        sort(XdPermission::entityType)
        // operationType is exposed under the name "operation", matching the primaryFields entry;
        // the operation filter below uses the same name.
        sort(XdPermission::operationType, "operation")
        queryUUID(XdPermission, "Permission")
        queryPropertyEquals(XdPermission::key, QValue.permissionKey, "Permission with the given key")
        queryPropertyEquals(XdPermission::name, QValue.permissionName, "Permission with the given name")
        queryPropertyEquals(XdPermission::entityType, QValue.permissionEntityType, "Permissions for the given entityType")
        queryPropertyEquals(XdPermission::operationType, QValue.permissionOperation, "Permissions for the given operation", "operation")
        queryLinkEquals(XdPermission::service, QValue.service, "Permissions provided by the given service")
        // The role filter returns the given role's own permissions link instead of a condition on
        // XdPermission.
        query("role", QValue.role, "Permissions of the given role") { role: XdRole -> role.permissions }
        queryIs("global", "All global permissions") {
            // Keeps only permissions whose global flag is true.
            XdPermission.all().query(XdPermission::global eq true)
        }
    }
}
