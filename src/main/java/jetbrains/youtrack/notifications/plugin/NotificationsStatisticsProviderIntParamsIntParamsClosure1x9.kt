/*
 * A stateless singleton query builder that, given a DNQ filtering context and a profile, returns a
 * search node selecting profiles whose enableDuplicateClusterNotifications flag equals true.
 */
package jetbrains.youtrack.notifications.plugin

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal object NotificationsStatisticsProviderIntParamsIntParamsClosure1x9 : (FilteringContext, XdUserProfile) -> XdSearchingNode {
    /**
     * Unlike the disable-style flags elsewhere, a true value here means the notification is
     * switched on.
     */
    override fun invoke(filteringContext: FilteringContext, profile: XdUserProfile): XdSearchingNode =
            filteringContext.eq(profile.enableDuplicateClusterNotifications, true)
}
