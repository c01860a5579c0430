package jetbrains.youtrack.reports

import jetbrains.youtrack.reports.impl.XdReport
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

/**
 * Leaves out hidden reports (those a board keeps for its sprints), which are not listed.
 */
internal object ReportsServiceAccessibleReportsClosure4 : (FilteringContext, XdReport<*>) -> XdSearchingNode {
    override fun invoke(ctx: FilteringContext, it: XdReport<*>): XdSearchingNode = with(ctx) {
        it.hidden ne true
    }
}
