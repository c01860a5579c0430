package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import kotlinx.dnq.query.XdQuery

/**
 * Users of the team, taken transitively through transitiveUsers rather than direct
 * membership.
 */
internal object UserFieldExecutorBundleClosure19 : (XdProjectTeam) -> XdQuery<XdBaseUser> by { team -> team.transitiveUsers }
