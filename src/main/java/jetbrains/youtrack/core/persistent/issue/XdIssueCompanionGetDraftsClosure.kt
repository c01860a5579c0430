/*
 * Supplies a query filter that selects one project's draft issues, as a lambda over a filtering
 * context and an issue.
 */
package jetbrains.youtrack.core.persistent.issue

import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal class XdIssueCompanionGetDraftsClosure(private val project: XdProject) : (FilteringContext, XdIssue) -> XdSearchingNode {
    override fun invoke(filter: FilteringContext, it: XdIssue): XdSearchingNode {
        // Matches issues whose project equals the captured project and whose draft owner is set to
        // any user.
        return with(filter) { (it.project eq project) and (it.draftOwner ne null) }
    }
}
