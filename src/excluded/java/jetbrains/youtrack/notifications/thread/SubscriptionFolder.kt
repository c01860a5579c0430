package jetbrains.youtrack.notifications.thread

import jetbrains.charisma.user.NotificationsUserProfile
import kotlin.reflect.KMutableProperty1

/**
 * Folder that shows only subscription sources, is always enabled, and is personal to each user.
 */
object SubscriptionFolder : AbstractFolder() {
  override fun getId(): String = "subscription"

  override fun getSources(): List<MessageSource> = messageCollector.getSources().filterIsInstance<SubscriptionMessageSource>()

  override fun isEnabled() = true

  override fun isPersonal() = true

  /**
   * The profile field that stores when this feed was last opened, so the folder can work out which
   * items are new.
   */
  override fun getProfileProperty(): KMutableProperty1<NotificationsUserProfile, Long> {
    return NotificationsUserProfile::lastOpenedSubscriptionFeed
  }
}
