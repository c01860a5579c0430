/*
 * Query predicate that matches user profiles whose doAutoWatchOnUpdate flag equals true, evaluated
 * within the supplied FilteringContext.
 */
package jetbrains.youtrack.notifications.plugin

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext

internal val NotificationsStatisticsProviderIntParamsIntParamsClosure1x15 = { filter: FilteringContext, profile: XdUserProfile -> 
    with(filter) { profile.doAutoWatchOnUpdate eq true } 
}
