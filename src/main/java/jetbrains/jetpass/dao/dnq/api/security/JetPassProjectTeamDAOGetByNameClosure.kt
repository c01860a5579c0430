/*
 * Maps a project to its team, so getByName can turn found projects into teams.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.security.Project

internal object JetPassProjectTeamDAOGetByNameClosure : (Project) -> ProjectTeam {
    override fun invoke(it: Project): ProjectTeam = it.getTeam()
}
