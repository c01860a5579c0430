/*
 * Builds a query filter node that matches user profiles with useSimplifiedUI equal to true; the
 * infix eq comes from the FilteringContext receiver and builds a query node.
 */
package jetbrains.youtrack.maintenance.statisics

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal object GeneralStatisticsProviderIntParamsIntParamsClosure1x1 : Function2<FilteringContext, XdUserProfile, XdSearchingNode>{
    override fun invoke(ctx: FilteringContext, _it: XdUserProfile): XdSearchingNode {
        return with(ctx) { _it.useSimplifiedUI eq true }
    }
}
