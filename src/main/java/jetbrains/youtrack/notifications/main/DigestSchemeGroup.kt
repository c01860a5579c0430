/*
 * Defines the issue_digest notification group, placed at ordinal 1 among groups.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.AbstractNotificationGroup
import jetbrains.youtrack.notifications.persistence.XdNotificationManagement
import org.springframework.stereotype.Component

@Component
class DigestSchemeGroup : AbstractNotificationGroup("issue_digest", "NotificationGroup.Issue_change_group_title") {

    override val ordinal = 1

    /**
     * Read on every access, so the group turns off while useDeprecatedNotificationScheme is set.
     */
    override val isEnabled: Boolean
        get() = !XdNotificationManagement.get().useDeprecatedNotificationScheme
}
