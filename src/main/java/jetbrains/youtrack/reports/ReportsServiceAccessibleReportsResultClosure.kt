/*
 * A store-side report predicate with no captured state, so one shared object serves every query.
 */
package jetbrains.youtrack.reports

import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.reports.impl.XdReport
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query

/**
 * Reports shared with the all-users group, which every user can see.
 */
internal object ReportsServiceAccessibleReportsResultClosure : (FilteringContext, XdReport<*>) -> XdSearchingNode {
    override fun invoke(ctx: FilteringContext, it: XdReport<*>): XdSearchingNode {
        // The group flagged allUsersGroup is looked up again on each call, and firstOrNull yields
        // null when no group carries the flag.
        val allUsersGroup = XdUserGroup.query(XdUserGroup::allUsersGroup eq true).firstOrNull()
        return with(ctx) { it.visibleToGroups contains allUsersGroup }
    }
}
