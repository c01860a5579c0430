/*
 * Query predicate that matches user profiles whose doAutoWatchOnCreate flag equals true, evaluated
 * within the supplied FilteringContext.
 */
package jetbrains.youtrack.notifications.plugin

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext

internal val NotificationsStatisticsProviderIntParamsIntParamsClosure1x17 = { filter: FilteringContext, profile: XdUserProfile ->
    with(filter) { profile.doAutoWatchOnCreate eq true }
}
