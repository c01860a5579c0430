/*
 * Singleton (Role) -> String function that returns the role's name as its key value.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.security.Role

// function reference Role::name
internal object JetPassOrganizationRoleDAOKeyFieldsClosure9 : (Role) -> String {
    override fun invoke(role: Role): String {
        return role.name
    }
}
