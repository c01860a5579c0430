/*
 * Counts active user profiles by notification setting and returns the counts as a map from
 * statistic key to number of profiles. The base set is user profiles that pass the active-profiles
 * predicate object, with inaccessible profiles removed. Each map entry then narrows that base set
 * with its own predicate object and takes the size. Every call builds a new map and runs one count
 * per entry.
 */
package jetbrains.youtrack.notifications.plugin

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.youtrack.persistent.XdInaccessibleUserProfile
import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.filterIsNotInstance
import kotlinx.dnq.query.size

/**
 * The object implements the function type (TransientStoreSession) -> MutableMap<String, Int>, so
 * it can be passed wherever such a function is expected. It holds no state of its own.
 */
internal object NotificationsStatisticsProviderIntParamsClosure : (TransientStoreSession) -> MutableMap<String, Int> {
    /**
     * The result is a fresh mutableMapOf, which is a LinkedHashMap, so keys keep the order written
     * below. Callers may modify it without affecting later calls.
     */
    override fun invoke(it: TransientStoreSession): MutableMap<String, Int> {
        // Every count below is taken over this same base set. Because of filterIsNotInstance,
        // profiles of type XdInaccessibleUserProfile are never counted, even when they match a
        // setting predicate.
        val activeProfiles = XdUserProfile.filter(NotificationsStatisticsProviderIntParamsActiveProfilesClosure1x1)
                .filterIsNotInstance(XdInaccessibleUserProfile)
        // There are 24 entries, each pairing one key with one predicate object. Each size() is a
        // separate count over activeProfiles, so one invocation performs 24 counts. Adding a
        // statistic means adding a key and its predicate here.
        return mutableMapOf(
                "ytsa-UsersWithDisableEmailNotifications" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x1).size(),
                "ytsa-UsersWithEnableEmailNotifications" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x2).size(),
                "ytsa-UsersWithDisableJabberNotifications" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x3).size(),
                "ytsa-UsersWithEnableJabberNotifications" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x4).size(),
                "ytsa-UsersWithNotificationsInPlainText" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x5).size(),
                "ytsa-UsersWithNotificationsInHTML" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x6).size(),
                "ytsa-UsersWithDisableMentionNotifications" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x7).size(),
                "ytsa-UsersWithEnableMentionNotifications" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x8).size(),
                "ytsa-UsersWithEnableDuplicateClusterNotifications" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x9).size(),
                "ytsa-UsersWithDisableDuplicateClusterNotifications" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x10).size(),
                "ytsa-UsersWithNotAutoWatchOnComment" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x11).size(),
                "ytsa-UsersWithAutoWatchOnComment" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x12).size(),
                "ytsa-UsersWithNotAutoWatchOnVote" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x13).size(),
                "ytsa-UsersWithAutoWatchOnVote" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x14).size(),
                "ytsa-UsersWithAutoWatchOnUpdate" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x15).size(),
                "ytsa-UsersWithNotAutoWatchOnUpdate" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x16).size(),
                "ytsa-UsersWithAutoWatchOnCreate" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x17).size(),
                "ytsa-UsersWithNotAutoWatchOnCreate" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x18).size(),
                "ytsa-UsersWithAutoWatchOnFieldSet" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x19).size(),
                "ytsa-UsersWithNotAutoWatchOnFieldSete" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x20).size(),
                "ytsa-UsersWithNotifyMeOnMyChanges" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x21).size(),
                "ytsa-UsersWithNotNotifyMeOnMyChanges" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x22).size(),
                "ytsa-UsersWithDisableMailboxIntegrationNotifications" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x23).size(),
                "ytsa-UsersWithEnableMailboxIntegrationNotifications" to activeProfiles.filter(NotificationsStatisticsProviderIntParamsIntParamsClosure1x24).size()
        )
    }

}
