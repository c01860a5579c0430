/*
 * A stateless singleton filter predicate on a boolean user-profile field, written as a function
 * object so query code can pass it directly.
 */
package jetbrains.youtrack.maintenance.statisics

import jetbrains.youtrack.persistent.XdUserProfile

import kotlin.jvm.functions.Function2

import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

// Matches profiles that show issue properties on the left.
internal object GeneralStatisticsProviderIntParamsIntParamsClosure1x9 : Function2<FilteringContext, XdUserProfile, XdSearchingNode> {
    /**
     * Inside with(filter), eq produces a searching node that the surrounding query combines; it
     * does not test this profile instance.
     */
    override fun invoke(filter: FilteringContext, profile: XdUserProfile): XdSearchingNode {
        return with(filter) { profile.propertiesOnTheLeft eq true }
    }
}
