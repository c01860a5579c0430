/*
 * A stateless singleton query builder returning a search node for profiles that have email
 * notifications enabled but do not request plain-text emails.
 */
package jetbrains.youtrack.notifications.plugin

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal object NotificationsStatisticsProviderIntParamsIntParamsClosure1x6 : (FilteringContext, XdUserProfile) -> XdSearchingNode {
    /**
     * Both conditions must hold; together with
     * NotificationsStatisticsProviderIntParamsIntParamsClosure1x5 it divides email-enabled
     * profiles by plainTextEmails.
     */
    override fun invoke(filteringContext: FilteringContext, profile: XdUserProfile): XdSearchingNode =
            with(filteringContext) { filteringContext.eq(profile.disableEmailNotifications, false).and(filteringContext.eq(profile.plainTextEmails, false)) }
}
