/*
 * Defines a non-personal, always-enabled folder with no message sources. Its last-notified time
 * comes from the latest application version deploy, and its last-opened time is kept in the
 * profile's lastOpenedVersionDeployFeed property.
 */
package jetbrains.youtrack.notifications.thread

import jetbrains.charisma.user.NotificationsUserProfile
import jetbrains.youtrack.notifications.persistence.getLastOrNull
import jetbrains.youtrack.persistent.XdApplicationVersionDeploy
import jetbrains.youtrack.persistent.security.SecurityCache
import kotlin.reflect.KMutableProperty1

object VersionDeployFolder : AbstractFolder() {
    override val id get() = "version_deploy"

    override val profileProperty: KMutableProperty1<NotificationsUserProfile, Long> get() {
        return NotificationsUserProfile::lastOpenedVersionDeployFeed
    }

    override val sources: List<MessageSource> get() = emptyList()

    override val isEnabled get() = true

    override val isPersonal get() = false

    override fun getLastNotified(selector: MessageSelector): Long {
        val lastDeploy = XdApplicationVersionDeploy.getLastOrNull()
        // Returns 0 when no deploy exists; the selector is not consulted.
        return lastDeploy?.timestamp ?: 0
    }

    override fun getAccessibleLastNotified(selector: MessageSelector, securityCache: SecurityCache): Long {
        // The security cache is not consulted, so every user gets the same deploy timestamp.
        return getLastNotified(selector)
    }
}
