/*
 * Sets the given role, which may be null, on a GrantRoleOptionJSON, as a stateless singleton
 * two-argument function that returns Unit.
 */
package jetbrains.jetpass.rest.api.access

import jetbrains.jetpass.rest.dto.GrantRoleOptionJSON
import jetbrains.jetpass.rest.dto.RoleJSON

internal object AccessGrantSerializersGrantRoleOptionSerializerClosure1x3 : Function2<GrantRoleOptionJSON, RoleJSON?, Unit> {
  override fun invoke(grantRoleOption: GrantRoleOptionJSON, role: RoleJSON?) {
    grantRoleOption.role = role
  }
}
