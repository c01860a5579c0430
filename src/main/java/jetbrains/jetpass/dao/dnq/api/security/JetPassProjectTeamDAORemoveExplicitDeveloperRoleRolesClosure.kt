/*
 * Builds the DNQ filter condition that matches a project-role entry only when both its project and
 * its role equal the given ones. removeExplicitDeveloperRole uses it with the developer role to
 * find the entries to delete.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole

import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal class JetPassProjectTeamDAORemoveExplicitDeveloperRoleRolesClosure(private val project: XdProject, private val xdDevRole: XdRole) : (FilteringContext, XdProjectRole) -> XdSearchingNode {

    override fun invoke(filter: FilteringContext, it: XdProjectRole): XdSearchingNode {
        return with(filter) { (it.project eq project).and(it.role eq xdDevRole) }
    }
}
