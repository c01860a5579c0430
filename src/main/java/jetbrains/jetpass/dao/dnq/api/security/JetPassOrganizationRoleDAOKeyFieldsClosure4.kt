/*
 * Wraps the lookup from an organization role to its organization as a singleton function object,
 * so callers expecting an (OrganizationRole) -> Organization function can share one instance.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.OrganizationRole

// function reference OrganizationRole::organization
internal object JetPassOrganizationRoleDAOKeyFieldsClosure4 : (OrganizationRole) -> Organization {
    override fun invoke(organizationRole: OrganizationRole): Organization {
        return organizationRole.organization
    }
}
