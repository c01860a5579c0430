/*
 * Query predicate that matches user profiles whose disableEmailNotifications flag equals true,
 * evaluated within the supplied FilteringContext.
 */
package jetbrains.youtrack.notifications.plugin

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext

internal val NotificationsStatisticsProviderIntParamsIntParamsClosure1x1 = { filter: FilteringContext, profile: XdUserProfile -> 
    with(filter) { profile.disableEmailNotifications eq true } 
}
