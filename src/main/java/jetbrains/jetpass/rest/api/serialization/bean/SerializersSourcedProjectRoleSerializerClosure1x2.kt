/*
 * Stateless singleton function that assigns a nullable role to the role property of a
 * SourcedProjectRoleJSON, usable wherever a two-argument setter is expected.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.RoleJSON
import jetbrains.jetpass.rest.dto.SourcedProjectRoleJSON

// SourcedProjectRoleJSON.role
internal object SerializersSourcedProjectRoleSerializerClosure1x2 : Function2<SourcedProjectRoleJSON, RoleJSON?, Unit> {
  override fun invoke(sourcedProjectRole: SourcedProjectRoleJSON, role: RoleJSON?) {
    sourcedProjectRole.role = role
  }
}
