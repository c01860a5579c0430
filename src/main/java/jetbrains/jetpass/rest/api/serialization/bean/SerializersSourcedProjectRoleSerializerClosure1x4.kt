/*
 * Stateless singleton function that assigns a nullable iterable of RoleSource values, as received,
 * to the sources property of a SourcedProjectRoleJSON through a two-argument call.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.api.security.access.RoleSource
import jetbrains.jetpass.rest.dto.SourcedProjectRoleJSON

// SourcedProjectRoleJSON.sources
internal object SerializersSourcedProjectRoleSerializerClosure1x4 : Function2<SourcedProjectRoleJSON, Iterable<RoleSource>?, Unit> {
  override fun invoke(sourcedProjectRole: SourcedProjectRoleJSON, sources: Iterable<RoleSource>?) {
    sourcedProjectRole.sources = sources
  }
}
