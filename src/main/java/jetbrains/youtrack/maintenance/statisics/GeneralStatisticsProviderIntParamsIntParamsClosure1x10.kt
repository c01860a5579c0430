/*
 * Builds a query filter node that matches user profiles whose propertiesOnTheLeft flag equals
 * false, through a stateless singleton that can be passed as a Function2 predicate.
 */
package jetbrains.youtrack.maintenance.statisics

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal object GeneralStatisticsProviderIntParamsIntParamsClosure1x10 : Function2<FilteringContext, XdUserProfile, XdSearchingNode>{
    override fun invoke(ctx: FilteringContext, _it: XdUserProfile): XdSearchingNode {
        return with(ctx) { _it.propertiesOnTheLeft eq false }
    }
}
