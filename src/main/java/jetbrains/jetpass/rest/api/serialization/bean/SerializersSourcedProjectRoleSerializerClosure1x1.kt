/*
 * Stateless singleton function that assigns a nullable project to the project property of a
 * SourcedProjectRoleJSON, usable wherever a two-argument setter function is expected.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.ProjectJSON
import jetbrains.jetpass.rest.dto.SourcedProjectRoleJSON

// SourcedProjectRoleJSON.project
internal object SerializersSourcedProjectRoleSerializerClosure1x1 : Function2<SourcedProjectRoleJSON, ProjectJSON?, Unit> {
  override fun invoke(sourcedProjectRole: SourcedProjectRoleJSON, project: ProjectJSON?) {
    sourcedProjectRole.project = project
  }
}
