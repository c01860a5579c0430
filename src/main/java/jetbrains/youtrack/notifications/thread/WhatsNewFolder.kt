/*
 * Declares an always-enabled, non-personal folder with no message sources, keeping its last-opened
 * time in the profile's lastOpenedWhatsNewFeed property.
 */
package jetbrains.youtrack.notifications.thread

import jetbrains.charisma.user.NotificationsUserProfile

object WhatsNewFolder : AbstractFolder() {
    override val id get() = "whatsnew"

    override val profileProperty get() = NotificationsUserProfile::lastOpenedWhatsNewFeed

    override val sources get() = emptyList<MessageSource>()

    override val isEnabled get() = true

    override val isPersonal get() = false
}
