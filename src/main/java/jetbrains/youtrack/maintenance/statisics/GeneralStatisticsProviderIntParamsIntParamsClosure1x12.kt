/*
 * Builds a query filter node that selects user profiles where disableSilentApplySuggest equals
 * false, the counterpart of the object in this package that matches the same flag as true.
 */
package jetbrains.youtrack.maintenance.statisics

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal object GeneralStatisticsProviderIntParamsIntParamsClosure1x12 : Function2<FilteringContext, XdUserProfile, XdSearchingNode>{
    override fun invoke(ctx: FilteringContext, _it: XdUserProfile): XdSearchingNode {
        return with(ctx) { _it.disableSilentApplySuggest eq false }
    }
}
