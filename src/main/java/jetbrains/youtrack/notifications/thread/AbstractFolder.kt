/*
 * Provides a base folder whose last-seen time lives in the logged-in user's notifications profile,
 * in a Long property each subclass chooses. Its last-notified times come from the message
 * collector for the folder's distinct source ids.
 */
package jetbrains.youtrack.notifications.thread

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.userProfileService
import jetbrains.charisma.user.NotificationsUserProfile
import jetbrains.youtrack.persistent.security.SecurityCache
import kotlin.reflect.KMutableProperty1

abstract class AbstractFolder : Folder {
    abstract val profileProperty: KMutableProperty1<NotificationsUserProfile, Long>

    override var lastSeen: Long
        get() = profileProperty.get(userProfileService.getNotificationsProfile(xdLoggedInUser))
        set(value) = profileProperty.set(userProfileService.getNotificationsProfile(xdLoggedInUser), value)

    /**
     * Duplicate source ids collapse into a set. An empty set returns 0 without querying the
     * collector, and a null result also becomes 0. getLastNotified below follows the same rule
     * without the security cache.
     */
    override fun getAccessibleLastNotified(selector: MessageSelector, securityCache: SecurityCache): Long {
        val sourceIds = sources.map { it.id }.toSet()
        return if (sourceIds.isEmpty()) 0L else messageCollector.getAccessibleLastNotified(selector, sourceIds, securityCache) ?: 0L
    }

    override fun getLastNotified(selector: MessageSelector): Long {
        val sourceIds = sources.map { it.id }.toSet()
        return if (sourceIds.isEmpty()) 0L else messageCollector.getLastNotified(selector, sourceIds) ?: 0L
    }
}
