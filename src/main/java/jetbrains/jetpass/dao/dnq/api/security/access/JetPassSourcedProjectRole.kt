/*
 * Exposes a project role together with the sources gathered for it, by looking the role up in a
 * map built by the role-source helpers.
 */
package jetbrains.jetpass.dao.dnq.api.security.access

import jetbrains.jetpass.api.security.access.RoleSource
import jetbrains.jetpass.api.security.access.SourcedProjectRole
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.security.JetPassProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole

internal class JetPassSourcedProjectRole(xd: XdProjectRole, private val sources: Map<XdProjectRole, List<RoleSource>>, container: JetPassDAOContainer) :
  JetPassProjectRole(xd, container), SourcedProjectRole {
  /**
   * A role missing from the map yields an empty list, never null.
   */
  override fun getSources(): List<RoleSource> = sources[xd] ?: emptyList()
}
