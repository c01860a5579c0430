/*
 * Names a project team as the reason a role is held, resolving it through the team DAO on request.
 */
package jetbrains.jetpass.dao.dnq.api.security.access

import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.security.access.TeamRoleSource
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.wrapIfCanReadOrNull
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam

internal class JetPassTeamRoleSource(val xd: XdProjectTeam, val container: JetPassDAOContainer) : TeamRoleSource {

  /**
   * Wraps the team inside legacyTransactional each time it is asked for; the result may be null.
   */
  override fun getTeam(): ProjectTeam? = legacyTransactional { xd.wrapIfCanReadOrNull(container.jetPassProjectTeamDAO) }
}
