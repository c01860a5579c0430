package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import kotlinx.dnq.query.XdQuery

/**
 * Users of the project's team group, taken transitively through transitiveUsers rather than direct
 * membership.
 */
internal object UserFieldExecutorBundleClosure19 : (XdProject) -> XdQuery<XdBaseUser> by { project -> project.team.transitiveUsers }
