/*
 * A stateless two-argument function that hands the given organization, or null, to the sourced
 * organization role's setOrganization method, returning nothing.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.OrganizationJSON
import jetbrains.jetpass.rest.dto.SourcedOrganizationRoleJSON

internal object SerializersSourcedOrganizationRoleSerializerClosure1x1 : Function2<SourcedOrganizationRoleJSON, OrganizationJSON?, Unit> {

    override fun invoke(role: SourcedOrganizationRoleJSON, value: OrganizationJSON?) {
        role.setOrganization(value)
    }
}
