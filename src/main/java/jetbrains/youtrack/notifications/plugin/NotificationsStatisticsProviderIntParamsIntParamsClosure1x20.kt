/*
 * Query predicate that matches user profiles whose doAutoWatchOnFieldSet flag equals false, the
 * counterpart of the equals-true field-set filter.
 */
package jetbrains.youtrack.notifications.plugin

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext

internal val NotificationsStatisticsProviderIntParamsIntParamsClosure1x20 = { filter: FilteringContext, profile: XdUserProfile ->
  with(filter) { profile.doAutoWatchOnFieldSet eq false }
}
