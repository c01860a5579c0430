/*
 * Builds a query filter node over issues that matches those whose usesMarkdown flag equals true,
 * comparing through the FilteringContext receiver's infix eq operator.
 */
package jetbrains.youtrack.maintenance.statisics

import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal object GeneralStatisticsProviderIntParamsIntParamsClosure1x19 : Function2<FilteringContext, XdIssue, XdSearchingNode>{
    override fun invoke(ctx: FilteringContext, _it: XdIssue): XdSearchingNode {
        return with(ctx) { _it.usesMarkdown eq true }
    }
}
