package jetbrains.youtrack.integration.notifications

import jetbrains.youtrack.api.notifications.NotificationDataProperty
import org.springframework.stereotype.Component

/**
 * The VCS change that a notification tells about; templates read it as "change".
 */
@Component("vcsChangeNotificationProperty")
class VcsChangeNotificationProperty : NotificationDataProperty<VcsChangeAdapter> {
    override val name: String get() = "change"

    override val type: String
        get() = "VcsChange"
}
