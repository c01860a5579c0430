/*
 * A store-side report predicate bound at construction to one user.
 */
package jetbrains.youtrack.reports

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.reports.impl.XdReport
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

/**
 * Reports shared with the user by name.
 */
internal class ReportsServiceAccessibleReportsClosure3(private val user: XdUser) : (FilteringContext, XdReport<*>) -> XdSearchingNode {
    override fun invoke(ctx: FilteringContext, it: XdReport<*>): XdSearchingNode = with(ctx) {
        // Matches only when this user is directly in the report's visibleToUsers links; sharing
        // through a group is matched by ReportsServiceAccessibleReportsClosure1x1.
        it.visibleToUsers contains user
    }
}
