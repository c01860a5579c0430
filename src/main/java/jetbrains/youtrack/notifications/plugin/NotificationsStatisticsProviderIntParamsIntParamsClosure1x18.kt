/*
 * Query predicate that matches user profiles whose doAutoWatchOnCreate flag equals false, the
 * counterpart of the equals-true create filter.
 */
package jetbrains.youtrack.notifications.plugin

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext

internal val NotificationsStatisticsProviderIntParamsIntParamsClosure1x18 = { filter: FilteringContext, profile: XdUserProfile ->
  with(filter) { profile.doAutoWatchOnCreate eq false }
}
