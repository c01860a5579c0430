/*
 * A stateless filter predicate that is the false-valued counterpart of the collapsed-exceptions
 * filter, for counting user profiles.
 */
package jetbrains.youtrack.maintenance.statisics

import jetbrains.youtrack.persistent.XdUserProfile

import kotlin.jvm.functions.Function2

import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

// Matches profiles with expanded exceptions.
internal object GeneralStatisticsProviderIntParamsIntParamsClosure1x8 : Function2<FilteringContext, XdUserProfile, XdSearchingNode> {
    /**
     * The comparison is against false only, so profiles whose flag is unset are not matched here.
     */
    override fun invoke(filter: FilteringContext, profile: XdUserProfile): XdSearchingNode {
        return with(filter) { profile.exceptionsCollapsed eq false }
    }
}
