package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import kotlinx.dnq.query.XdQuery

object UserFieldExecutorBundleClosure56 : (XdProject) -> XdQuery<XdBaseUser> {
    /**
     * Transitive users of the project team, so the result is built per project argument.
     */
    override fun invoke(project: XdProject): XdQuery<XdBaseUser> = project.team.transitiveUsers
}
