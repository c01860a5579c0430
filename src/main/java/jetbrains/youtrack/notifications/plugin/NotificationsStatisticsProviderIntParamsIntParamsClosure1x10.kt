/*
 * Query predicate that matches user profiles whose enableDuplicateClusterNotifications flag equals
 * false, evaluated within the supplied FilteringContext.
 */
package jetbrains.youtrack.notifications.plugin

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext

internal val NotificationsStatisticsProviderIntParamsIntParamsClosure1x10 = { filter: FilteringContext, profile: XdUserProfile ->
  with(filter) { profile.enableDuplicateClusterNotifications eq false }
}
