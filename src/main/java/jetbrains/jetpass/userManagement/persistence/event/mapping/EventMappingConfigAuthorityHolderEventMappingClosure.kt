/*
 * Describes authority holder entities for events. The shared UUID object mappings are applied
 * first, then both role collections, each paired with the matching AuthorityHolder getter.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder

internal object EventMappingConfigAuthorityHolderEventMappingClosure :
    (TypeDescriptorBuilder<XdAuthorityHolder, AuthorityHolder>) -> Unit {
  override fun invoke(builder: TypeDescriptorBuilder<XdAuthorityHolder, AuthorityHolder>) {
    builder.mapUUIDObject()
    builder.map(XdAuthorityHolder::projectRoles, AuthorityHolder::getProjectRoles)
    builder.map(XdAuthorityHolder::organizationRoles, AuthorityHolder::getOrganizationRoles)
  }
}
