package jetbrains.youtrack.notifications.plugin

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext

// Matches profiles whose user is not banned
internal val NotificationsStatisticsProviderIntParamsActiveProfilesClosure1x1 = { filter: FilteringContext, profile: XdUserProfile ->
    with(filter) { profile.user.banned ne true }

}
