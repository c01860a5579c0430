/*
 * An organization role listed together with its sources.
 */
package jetbrains.jetpass.api.security.access

import jetbrains.jetpass.api.security.OrganizationRole

interface SourcedOrganizationRole : OrganizationRole {
    val sources: Iterable<@JvmWildcard RoleSource>?
}
