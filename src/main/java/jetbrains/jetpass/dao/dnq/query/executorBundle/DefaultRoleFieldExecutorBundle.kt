/*
 * Registers, at construction, the sort keys and query filters that apply to default roles: lookup
 * by UUID, by key or by name, a permission filter built per permission, a "team" condition that
 * matches nothing, and a check for roles with any permission.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdDefaultRole

import kotlinx.dnq.query.contains
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.query

import org.springframework.stereotype.Component

@Component
class DefaultRoleFieldExecutorBundle : XdFieldExecutorBundle<XdDefaultRole>(XdDefaultRole) {
    init {
        sort(XdDefaultRole::key)
        sort(XdDefaultRole::name)

        queryUUID(XdDefaultRole, "Service default role")

        queryPropertyEquals(
            XdDefaultRole::key,
            QValue.value,
            "Default roles with the given key"
        )

        queryPropertyEquals(
            XdDefaultRole::name,
            QValue.value,
            "Default roles with the given name"
        )

        query(
            "permission",
            QValue.permission,
            "Default roles that include the given permission"
        ) { permissions ->
            distinctUnionForPermissions(permissions, XdDefaultRole) {
                // For each requested permission, selects the default roles whose permissions
                // collection contains it.
                XdDefaultRole.all().query(XdDefaultRole::permissions contains it)
            }
        }

        queryIs("team", "Roles that are team", true) {
            // Asking for team roles yields an empty query, so no default role ever matches.
            XdDefaultRole.emptyQuery()
        }
        queryHasAny(XdDefaultRole::permissions, "Default roles with some permissions", "permission")
    }
}
