/*
 * Reads the role, which may be null, from a GrantRoleOption, as a stateless singleton one-argument
 * function returning it unchanged.
 */
package jetbrains.jetpass.rest.api.access

import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.dao.access.view.GrantRoleOption

internal object AccessGrantSerializersGrantRoleOptionSerializerClosure1x4 : Function1<GrantRoleOption, Role?> {
  override fun invoke(it: GrantRoleOption): Role? {
    return it.role
  }
}
