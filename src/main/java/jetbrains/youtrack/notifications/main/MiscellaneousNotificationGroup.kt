/*
 * Registers a Spring component named miscellaneousGroup for the miscellaneous notification group,
 * ordered at 100 and not customizable.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.AbstractNotificationGroup
import org.springframework.stereotype.Component

@Component("miscellaneousGroup")
open class MiscellaneousNotificationGroup : AbstractNotificationGroup("miscellaneous", "NotificationGroup.Misc_group_title") {
    override val ordinal: Int get() = 100

    override val customizable: Boolean get() = false
}
