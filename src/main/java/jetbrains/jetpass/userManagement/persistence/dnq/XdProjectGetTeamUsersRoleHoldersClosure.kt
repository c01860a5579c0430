/*
 * Filter callback that, given a FilteringContext and an XdProjectRole, builds a search node
 * matching roles whose role key equals the captured byRoleKey.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal class XdProjectGetTeamUsersRoleHoldersClosure(private val byRoleKey: String) : (FilteringContext, XdProjectRole) -> XdSearchingNode {
    override fun invoke(context: FilteringContext, it: XdProjectRole): XdSearchingNode {
        return context.eq(it.role.key, byRoleKey)
    }

}
