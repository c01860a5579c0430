/*
 * A stateless singleton query builder that, given a DNQ filtering context and a profile, returns a
 * search node selecting profiles whose disableJabberNotifications flag equals false.
 */
package jetbrains.youtrack.notifications.plugin

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal object NotificationsStatisticsProviderIntParamsIntParamsClosure1x4 : (FilteringContext, XdUserProfile) -> XdSearchingNode {
    /**
     * The mirror of NotificationsStatisticsProviderIntParamsIntParamsClosure1x3, differing only in
     * the compared value.
     */
    override fun invoke(filteringContext: FilteringContext, profile: XdUserProfile): XdSearchingNode =
            filteringContext.eq(profile.disableJabberNotifications, false)
}
