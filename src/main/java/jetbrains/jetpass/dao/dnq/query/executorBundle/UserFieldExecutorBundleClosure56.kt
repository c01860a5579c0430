package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import kotlinx.dnq.query.XdQuery

object UserFieldExecutorBundleClosure56 : (XdProjectTeam) -> XdQuery<XdBaseUser> {
    /**
     * Transitive users of the team, so the result is built per team argument.
     */
    override fun invoke(team: XdProjectTeam): XdQuery<XdBaseUser> = team.transitiveUsers
}
