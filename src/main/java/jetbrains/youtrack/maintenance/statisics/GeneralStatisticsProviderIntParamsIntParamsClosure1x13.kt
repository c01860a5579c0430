/*
 * Builds a query filter node that selects user profiles whose disableTrackingOnlineStatus flag
 * equals true; the object holds no state, so one shared instance serves every query.
 */
package jetbrains.youtrack.maintenance.statisics

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal object GeneralStatisticsProviderIntParamsIntParamsClosure1x13 : Function2<FilteringContext, XdUserProfile, XdSearchingNode>{
    override fun invoke(ctx: FilteringContext, _it: XdUserProfile): XdSearchingNode {
        return with(ctx) { _it.disableTrackingOnlineStatus eq true }
    }
}
