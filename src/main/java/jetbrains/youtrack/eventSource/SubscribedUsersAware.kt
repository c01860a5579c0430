package jetbrains.youtrack.eventSource

/**
 * A holder of live update subscriptions that tells which users (by local id) are subscribed now.
 */
interface SubscribedUsersAware {
    val onlineUsers: Collection<Long>
}
