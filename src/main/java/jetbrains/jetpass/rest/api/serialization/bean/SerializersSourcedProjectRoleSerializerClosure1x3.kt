/*
 * Stateless singleton function that assigns a nullable owner to the owner property of a
 * SourcedProjectRoleJSON, usable wherever a two-argument setter function is expected.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.AuthorityHolderJSON
import jetbrains.jetpass.rest.dto.SourcedProjectRoleJSON

// SourcedProjectRoleJSON.owner
internal object SerializersSourcedProjectRoleSerializerClosure1x3 : Function2<SourcedProjectRoleJSON, AuthorityHolderJSON?, Unit> {
  override fun invoke(sourcedProjectRole: SourcedProjectRoleJSON, owner: AuthorityHolderJSON?) {
    sourcedProjectRole.owner = owner
  }
}
