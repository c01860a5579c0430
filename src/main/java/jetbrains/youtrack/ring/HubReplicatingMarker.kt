/*
 * Keeps a per-thread flag, false until set, that marks whether Hub notifications are suspended on
 * the current thread.
 */
package jetbrains.youtrack.ring

object HubReplicatingMarker {
  private val notificationsSuspended = ThreadLocal.withInitial { false }

  fun suspendRingNotificationsForThread() {
    notificationsSuspended.set(true)
  }

  fun areRingNotificationsForThreadSuspended(): Boolean =
      notificationsSuspended.get()

  fun resumeRingNotificationsForThread() {
    notificationsSuspended.set(false)
  }
}
