/*
 * Reads the project, which may be null, from a GrantRoleOption, as a stateless singleton
 * one-argument function that returns it unchanged.
 */
package jetbrains.jetpass.rest.api.access

import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.dao.access.view.GrantRoleOption

internal object AccessGrantSerializersGrantRoleOptionSerializerClosure1x2 : Function1<GrantRoleOption, Project?> {
  override fun invoke(it: GrantRoleOption): Project? {
    return it.project
  }
}
