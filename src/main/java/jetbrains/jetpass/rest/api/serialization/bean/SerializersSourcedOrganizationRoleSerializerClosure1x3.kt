/*
 * Stateless singleton function that hands a nullable owner to
 * SourcedOrganizationRoleJSON.setOwner, letting callers set the owner field through a plain
 * two-argument function call.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.AuthorityHolderJSON
import jetbrains.jetpass.rest.dto.SourcedOrganizationRoleJSON

// SourcedOrganizationRoleJSON.owner
internal object SerializersSourcedOrganizationRoleSerializerClosure1x3 : Function2<SourcedOrganizationRoleJSON, AuthorityHolderJSON?, Unit> {
  override fun invoke(sourcedOrganizationRole: SourcedOrganizationRoleJSON, owner: AuthorityHolderJSON?) {
    sourcedOrganizationRole.setOwner(owner)
  }
}
