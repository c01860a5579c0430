/*
 * Registers, when the bean is built, the fields, sort keys and query handlers through which roles
 * can be searched and identified. Each handler turns a parsed query value into a DNQ query over
 * XdRole.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.exodus.query.LinkNotNull
import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName
import org.springframework.stereotype.Component

@Component
class RoleFieldExecutorBundle : XdFieldExecutorBundle<XdRole>(XdRole) {
    init {
        primaryFields.addAll(listOf(XdRole::name.name))
        // Both id and name count as identity fields, while only name is listed as primary.
        identityFields.addAll(listOf(XdRole::id.name, XdRole::name.name))

        sort(XdRole::key)
        sort(XdRole::name)

        queryUUID(XdRole, "Role")

        query(XdRole::key.name, QValue.roleKey, "Role with the given key") { value ->
            XdRole.all().query(eq(XdRole::key.getDBName(), value))
        }

        query(XdRole::name.name, QValue.roleName, "Role with the given name") { value ->
            XdRole.all().query(eq(XdRole::name.getDBName(), value))
        }

        // Each given permission becomes its own containment query, and distinctUnionForPermissions
        // combines them.
        query("permission", QValue.permission, "Roles that includes the given permission") { permissions ->
            distinctUnionForPermissions(permissions, XdRole) { permission ->
                XdRole.all().query(XdRole::permissions.contains(permission))
            }
        }

        // The permission is looked up by key among the given service's permissions
        tuple("permission", "Roles that includes the given permission", "key" to QValue.permissionKey, "service" to QValue.service) { key, service ->
            val permission = service.permissions.firstOrNull(eq(XdPermission::key.getDBName(), key))
            // A key that matches none of the service's permissions yields an empty result rather
            // than an error or all roles.
            if (permission != null) {
                XdRole.all().query(XdRole::permissions.contains(permission))
            } else XdRole.emptyQuery()
        }

        // With only a service given, the result comes straight from the service's own
        // getServiceRoles.
        tuple("permission", "Roles that have at least one permission from service", "service" to QValue.service) { service ->
            service.getServiceRoles()
        }


        queryHas("permission", "Roles with some permissions") {
            // LinkNotNull keeps roles whose permissions link points to at least one permission.
            XdRole.all().query(LinkNotNull(XdRole::permissions.getDBName()))
        }
    }
}
