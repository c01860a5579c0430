/*
 * A singleton folder with id "subscription" that is always enabled and personal. Its sources are
 * only the subscription sources among those the message collector returns. Its last-opened time is
 * stored in the user's notifications profile.
 */
package jetbrains.youtrack.notifications.thread

import jetbrains.charisma.user.NotificationsUserProfile
import kotlin.reflect.KMutableProperty1

object SubscriptionFolder : AbstractFolder() {
  override val id: String get() = "subscription"

  override val sources: List<MessageSource> get() = messageCollector.getSources().filterIsInstance<SubscriptionMessageSource>()

  override val isEnabled get() = true

  override val isPersonal get() = true

  override val profileProperty: KMutableProperty1<NotificationsUserProfile, Long> get() {
    return NotificationsUserProfile::lastOpenedSubscriptionFeed
  }
}
