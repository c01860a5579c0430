/*
 * Builds a query filter node over projects that keeps those whose archived flag is not true, so it
 * excludes only projects where archived equals true.
 */
package jetbrains.youtrack.maintenance.statisics

import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal object GeneralStatisticsProviderIntParamsIntParamsClosure1x17 : Function2<FilteringContext, XdProject, XdSearchingNode>{
    override fun invoke(ctx: FilteringContext, _it: XdProject): XdSearchingNode {
        return with(ctx) { _it.archived ne true }
    }
}
