/*
 * Builds a query filter node that matches user profiles whose linked user's banned flag is not
 * true, using the ne operator the FilteringContext receiver supplies.
 */
package jetbrains.youtrack.maintenance.statisics

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal object GeneralStatisticsProviderIntParamsActiveProfilesClosure1x1 : Function2<FilteringContext, XdUserProfile, XdSearchingNode>{
    override fun invoke(ctx: FilteringContext, _it: XdUserProfile): XdSearchingNode {
        return with(ctx) { _it.user.banned ne true }
    }
}
