/*
 * Grants a role in an organization; the owner is the holder and may be null.
 */
package jetbrains.jetpass.api.security

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.api.authority.AuthorityHolder

interface OrganizationRole : IdItem {
    val organization: Organization
    val role: Role
    val owner: AuthorityHolder?
}
