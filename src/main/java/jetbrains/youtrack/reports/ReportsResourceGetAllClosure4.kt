/*
 * Builds a store-side search node for listing reports by name prefix, so the match runs inside the
 * query instead of over loaded reports.
 */
package jetbrains.youtrack.reports

import jetbrains.youtrack.reports.impl.XdReport
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

/**
 * Reports whose name starts with the given text.
 */
internal class ReportsResourceGetAllClosure4(private val name: String) : (FilteringContext, XdReport<*>) -> XdSearchingNode {
    override fun invoke(ctx: FilteringContext, it: XdReport<*>): XdSearchingNode = with(ctx) {
        it.name startsWith name
    }
}
