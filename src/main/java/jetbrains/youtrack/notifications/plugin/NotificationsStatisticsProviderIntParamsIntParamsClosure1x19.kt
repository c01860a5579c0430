/*
 * Query predicate that matches user profiles whose doAutoWatchOnFieldSet flag equals true,
 * evaluated within the supplied FilteringContext.
 */
package jetbrains.youtrack.notifications.plugin

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext

internal val NotificationsStatisticsProviderIntParamsIntParamsClosure1x19 = { filter: FilteringContext, profile: XdUserProfile ->
  with(filter) { profile.doAutoWatchOnFieldSet eq true }
}
