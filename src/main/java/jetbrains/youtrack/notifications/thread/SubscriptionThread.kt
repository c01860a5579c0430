/*
 * Presents a stored subscription thread as a Thread, together with its accessible container and
 * its already-filtered messages. The updated and notified times are read from the stored thread.
 * Muting applies only when the container is an issue and is stored in the logged-in user's
 * notifications profile. The read flag is set through the container's subscription extension.
 */
package jetbrains.youtrack.notifications.thread

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.notifications.persistence.XdThread
import jetbrains.youtrack.notifications.persistence.findSubscriptionExtension
import kotlinx.dnq.XdEntity

class SubscriptionThread(override val id: String,
                         private val thread: XdThread,
                         private val accessibleContainer: XdEntity,
                         override val accessibleMessages: List<Message>) : Thread {

  override val subject = accessibleContainer

  override val updated: Long
    get() = thread.lastUpdated

  override val notified: Long
    get() = thread.notified

  override val muted: Boolean
    get() {
      // Containers that are not issues cannot be muted, so they always report false.
      val issue = subject as? XdIssue ?: return false
      return userProfileService.getNotificationsProfile(xdLoggedInUser).isMutedThread(issue)
    }

  override fun changeMuted(muted: Boolean) {
    // For containers that are not issues the call does nothing, which matches muted staying false.
    val issue = subject as? XdIssue ?: return
    val notificationsProfile = userProfileService.getNotificationsProfile(xdLoggedInUser)
    if (muted) {
      notificationsProfile.muteThread(issue)
    } else {
      notificationsProfile.unmuteThread(issue)
    }
  }

  override fun changeReadFlag(read: Boolean) {
    // Unlike SubscriptionMessage, no event is passed here, so the flag changes at the level of the
    // whole thread.
    findSubscriptionExtension(accessibleContainer).changeReadFlag(thread, read)
  }
}
