/*
 * Query predicate that matches user profiles whose disableEmailNotifications flag equals false,
 * the counterpart of the equals-true email filter.
 */
package jetbrains.youtrack.notifications.plugin

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext

internal val NotificationsStatisticsProviderIntParamsIntParamsClosure1x2 = { filter: FilteringContext, profile: XdUserProfile -> 
    with(filter) { profile.disableEmailNotifications eq false } 
}
