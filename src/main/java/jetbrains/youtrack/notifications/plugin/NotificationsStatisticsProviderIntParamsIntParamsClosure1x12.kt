/*
 * Query predicate that matches user profiles whose notAutoWatchOnComment flag equals false, the
 * counterpart of the equals-true comment filter.
 */
package jetbrains.youtrack.notifications.plugin

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext

internal val NotificationsStatisticsProviderIntParamsIntParamsClosure1x12 = { filter: FilteringContext, profile: XdUserProfile -> 
    with(filter) { profile.notAutoWatchOnComment eq false } 
}
