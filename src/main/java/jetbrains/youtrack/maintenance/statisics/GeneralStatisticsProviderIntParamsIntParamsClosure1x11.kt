/*
 * Builds a query filter node that selects user profiles where disableSilentApplySuggest equals
 * true; the comparison yields an XdSearchingNode describing the condition rather than an evaluated
 * Boolean.
 */
package jetbrains.youtrack.maintenance.statisics

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal object GeneralStatisticsProviderIntParamsIntParamsClosure1x11 : Function2<FilteringContext, XdUserProfile, XdSearchingNode>{
    override fun invoke(ctx: FilteringContext, _it: XdUserProfile): XdSearchingNode {
        return with(ctx) { _it.disableSilentApplySuggest eq true }
    }
}
