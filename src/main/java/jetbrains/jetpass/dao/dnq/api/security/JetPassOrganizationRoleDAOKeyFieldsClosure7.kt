/*
 * Singleton (Organization) -> String function that returns the organization's id rather than its
 * key, for extraction based on ids.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.security.Organization

// function reference Organization::id
internal object JetPassOrganizationRoleDAOKeyFieldsClosure7 : (Organization) -> String {
    override fun invoke(organization: Organization): String {
        return organization.id
    }
}
