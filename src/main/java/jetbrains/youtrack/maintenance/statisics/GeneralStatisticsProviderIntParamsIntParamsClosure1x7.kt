/*
 * A singleton filter predicate that narrows user-profile queries by a boolean profile flag,
 * holding no state between calls.
 */
package jetbrains.youtrack.maintenance.statisics

import jetbrains.youtrack.persistent.XdUserProfile

import kotlin.jvm.functions.Function2

import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

// Matches profiles with collapsed exceptions.
internal object GeneralStatisticsProviderIntParamsIntParamsClosure1x7 : Function2<FilteringContext, XdUserProfile, XdSearchingNode> {
    /**
     * The comparison builds a query condition against the stored field; nothing is evaluated
     * against the profile object here.
     */
    override fun invoke(filter: FilteringContext, profile: XdUserProfile): XdSearchingNode {
        return with(filter) { profile.exceptionsCollapsed eq true }
    }
}
