/*
 * Singleton function object that maps an organization role to its organization; its body matches
 * JetPassOrganizationRoleDAOKeyFieldsClosure4, so either one serves the same lookup.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.OrganizationRole

// function reference OrganizationRole::organization
internal object JetPassOrganizationRoleDAOKeyFieldsClosure6 : (OrganizationRole) -> Organization {
    override fun invoke(organizationRole: OrganizationRole): Organization {
        return organizationRole.organization
    }
}
