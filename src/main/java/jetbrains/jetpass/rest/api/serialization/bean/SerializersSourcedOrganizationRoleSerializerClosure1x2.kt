/*
 * Stateless singleton function that passes a nullable role to SourcedOrganizationRoleJSON.setRole,
 * so the role field can be set as a two-argument function.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.RoleJSON
import jetbrains.jetpass.rest.dto.SourcedOrganizationRoleJSON

// SourcedOrganizationRoleJSON.role
internal object SerializersSourcedOrganizationRoleSerializerClosure1x2 : Function2<SourcedOrganizationRoleJSON, RoleJSON?, Unit> {
  override fun invoke(sourcedOrganizationRole: SourcedOrganizationRoleJSON, role: RoleJSON?) {
    sourcedOrganizationRole.setRole(role)
  }
}
