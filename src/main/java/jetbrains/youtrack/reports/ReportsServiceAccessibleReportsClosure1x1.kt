/*
 * A store-side report predicate bound at construction to one group.
 */
package jetbrains.youtrack.reports

import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.reports.impl.XdReport
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

/**
 * Reports shared with the group.
 */
internal class ReportsServiceAccessibleReportsClosure1x1(private val group: XdUserGroup) : (FilteringContext, XdReport<*>) -> XdSearchingNode {
    override fun invoke(ctx: FilteringContext, it: XdReport<*>): XdSearchingNode = with(ctx) {
        // Matches only when this group itself is among the report's visibleToGroups links.
        it.visibleToGroups contains group
    }
}
