/*
 * A stateless filter predicate for user-profile queries, usable wherever a two-argument function
 * over a filtering context and profile is expected.
 */
package jetbrains.youtrack.maintenance.statisics

import jetbrains.youtrack.persistent.XdUserProfile

import kotlin.jvm.functions.Function2

import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

// Matches profiles that use the "darcula" UI theme.
internal object GeneralStatisticsProviderIntParamsIntParamsClosure1x6 : Function2<FilteringContext, XdUserProfile, XdSearchingNode> {
    /**
     * with(filter) brings the context's infix eq into scope, so the result is a search node for
     * the query, not a Boolean.
     */
    override fun invoke(filter: FilteringContext, profile: XdUserProfile): XdSearchingNode {
        return with(filter) { profile.uiTheme eq "darcula" }
    }
}
