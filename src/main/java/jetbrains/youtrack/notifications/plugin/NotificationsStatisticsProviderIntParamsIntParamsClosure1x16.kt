/*
 * Query predicate that matches user profiles whose doAutoWatchOnUpdate flag equals false, the
 * counterpart of the equals-true update filter.
 */
package jetbrains.youtrack.notifications.plugin

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext

internal val NotificationsStatisticsProviderIntParamsIntParamsClosure1x16 = { filter: FilteringContext, profile: XdUserProfile -> 
    with(filter) { profile.doAutoWatchOnUpdate eq false } 
}
