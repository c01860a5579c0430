/*
 * Stateless singleton function that passes a nullable iterable of role sources, as received, to
 * SourcedOrganizationRoleJSON.setSources, exposing the sources field as a two-argument function.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.RoleSourceJSON
import jetbrains.jetpass.rest.dto.SourcedOrganizationRoleJSON

// SourcedOrganizationRoleJSON.sources
internal object SerializersSourcedOrganizationRoleSerializerClosure1x4 : Function2<SourcedOrganizationRoleJSON, Iterable<RoleSourceJSON>?, Unit> {
  override fun invoke(sourcedOrganizationRole: SourcedOrganizationRoleJSON, sources: Iterable<RoleSourceJSON>?) {
    sourcedOrganizationRole.setSources(sources)
  }
}
