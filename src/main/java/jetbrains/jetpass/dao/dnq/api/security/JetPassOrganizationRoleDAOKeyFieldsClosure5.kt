/*
 * Singleton (Organization) -> String function that returns the organization's key and can be
 * passed wherever a key extractor is needed.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.security.Organization

// function reference Organization::key
internal object JetPassOrganizationRoleDAOKeyFieldsClosure5 : (Organization) -> String {
    override fun invoke(organization: Organization): String {
        return organization.key
    }
}
