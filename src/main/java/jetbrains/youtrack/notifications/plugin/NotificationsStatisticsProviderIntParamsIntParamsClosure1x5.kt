/*
 * A stateless singleton query builder returning a search node for profiles that have email
 * notifications enabled and also request plain-text emails.
 */
package jetbrains.youtrack.notifications.plugin

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal object NotificationsStatisticsProviderIntParamsIntParamsClosure1x5 : (FilteringContext, XdUserProfile) -> XdSearchingNode {
    /**
     * Both conditions must hold, so a profile with disableEmailNotifications true is excluded even
     * when plainTextEmails is true.
     */
    override fun invoke(filteringContext: FilteringContext, profile: XdUserProfile): XdSearchingNode =
            with(filteringContext) { filteringContext.eq(profile.disableEmailNotifications, false).and(filteringContext.eq(profile.plainTextEmails, true)) }
}
