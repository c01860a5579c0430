package jetbrains.youtrack.notifications.thread

import jetbrains.charisma.user.NotificationsUserProfile

/**
 * Global feed with no message sources, tracked through the user's last opened value.
 */
object WhatsNewFolder : AbstractFolder() {
    override fun getId() = "whatsnew"

    override fun getProfileProperty() = NotificationsUserProfile::lastOpenedWhatsNewFeed

    override fun getSources() = emptyList<MessageSource>()

    override fun isEnabled() = true

    override fun isPersonal() = false
}
