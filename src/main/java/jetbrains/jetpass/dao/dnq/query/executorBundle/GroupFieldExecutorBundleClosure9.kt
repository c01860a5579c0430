package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import kotlinx.dnq.query.XdQuery

internal object GroupFieldExecutorBundleClosure9 : (XdProject) -> XdQuery<XdBaseUserGroup> {
    /**
     * Returns the project's team transitive groups as a query rather than a loaded list.
     */
    override operator fun invoke(it: XdProject): XdQuery<XdBaseUserGroup> = it.team.transitiveGroups
}
