/*
 * Builds a filter that keeps only teams whose project is the one captured at construction.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal class GroupAndTeamFieldExecutorBundleClosure11x3(
    private val project: XdProject
) : Function2<FilteringContext, XdProjectTeam, XdSearchingNode> {

    override fun invoke(filter: FilteringContext, team: XdProjectTeam): XdSearchingNode {
        // eq from FilteringContext returns a searching node, so the comparison becomes part of the
        // query instead of a Boolean test.
        return with(filter) { team.project eq this@GroupAndTeamFieldExecutorBundleClosure11x3.project }
    }
}
