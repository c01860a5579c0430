package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import kotlinx.dnq.query.XdQuery

internal object GroupFieldExecutorBundleClosure9 : (XdProjectTeam) -> XdQuery<XdBaseUserGroup> {
    /**
     * Returns the team's transitive groups as a query rather than a loaded list.
     */
    override operator fun invoke(it: XdProjectTeam): XdQuery<XdBaseUserGroup> = it.transitiveGroups
}
