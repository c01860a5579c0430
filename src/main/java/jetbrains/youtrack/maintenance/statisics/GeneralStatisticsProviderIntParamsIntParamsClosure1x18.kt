/*
 * Builds a query filter node over projects that keeps only those whose archived flag equals true,
 * the counterpart of the object that uses ne true.
 */
package jetbrains.youtrack.maintenance.statisics

import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal object GeneralStatisticsProviderIntParamsIntParamsClosure1x18 : Function2<FilteringContext, XdProject, XdSearchingNode>{
    override fun invoke(ctx: FilteringContext, _it: XdProject): XdSearchingNode {
        return with(ctx) { _it.archived eq true }
    }
}
