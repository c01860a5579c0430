/*
 * A stateless singleton query builder that, given a DNQ filtering context and a profile, returns a
 * search node selecting profiles whose notifyMeOnMychanges flag equals true.
 */
package jetbrains.youtrack.notifications.plugin

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal object NotificationsStatisticsProviderIntParamsIntParamsClosure1x21 : (FilteringContext, XdUserProfile) -> XdSearchingNode {
    /**
     * The matching false case is built by
     * NotificationsStatisticsProviderIntParamsIntParamsClosure1x22.
     */
    override fun invoke(filteringContext: FilteringContext, profile: XdUserProfile): XdSearchingNode =
            filteringContext.eq(profile.notifyMeOnMychanges, true)
}
