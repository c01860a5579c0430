package jetbrains.jetpass.dao.dnq.api.security.access

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.security.access.GroupRoleSource
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.wrapIfCanReadOrNull
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup

internal class JetPassGroupRoleSource(val xd: XdBaseUserGroup, val container: JetPassDAOContainer) : GroupRoleSource {

  /**
   * Returns null when the group cannot be read by the caller, so a source can exist without a
   * visible group.
   */
  override fun getGroup(): UserGroup? = legacyTransactional { xd.wrapIfCanReadOrNull(container.jetPassUserGroupDAO) }
}
