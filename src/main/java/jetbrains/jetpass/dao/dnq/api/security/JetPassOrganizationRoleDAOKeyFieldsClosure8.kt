/*
 * Singleton function object that maps an organization role to its role and can be passed wherever
 * an (OrganizationRole) -> Role function is expected.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.security.OrganizationRole
import jetbrains.jetpass.api.security.Role

// function reference OrganizationRole::role
internal object JetPassOrganizationRoleDAOKeyFieldsClosure8 : (OrganizationRole) -> Role {
    override fun invoke(organizationRole: OrganizationRole): Role {
        return organizationRole.role
    }
}
