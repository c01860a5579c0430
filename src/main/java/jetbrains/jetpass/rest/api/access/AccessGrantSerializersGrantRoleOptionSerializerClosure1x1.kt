/*
 * Sets the given project, which may be null, on a GrantRoleOptionJSON, as a stateless singleton
 * two-argument function that returns Unit.
 */
package jetbrains.jetpass.rest.api.access

import jetbrains.jetpass.rest.dto.GrantRoleOptionJSON
import jetbrains.jetpass.rest.dto.ProjectJSON

internal object AccessGrantSerializersGrantRoleOptionSerializerClosure1x1 : Function2<GrantRoleOptionJSON, ProjectJSON?, Unit> {
  override fun invoke(grantRoleOption: GrantRoleOptionJSON, project: ProjectJSON?) {
    grantRoleOption.project = project
  }
}
