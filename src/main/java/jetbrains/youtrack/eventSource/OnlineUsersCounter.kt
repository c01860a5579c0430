/*
 * Counts the distinct users that hold a live update subscription across every holder, and
 * remembers the highest count seen. The maximum only rises when onlineUsersCount is read.
 */
package jetbrains.youtrack.eventSource

import jetbrains.springframework.configuration.runtime.ServiceLocator
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

val onlineUsersCounter: OnlineUsersCounter
    get() = ServiceLocator.getBean("onlineUsersCounter") as OnlineUsersCounter

/**
 * Counts the users online: those that hold a live update subscription in any of the subscription holders.
 */
@Component("onlineUsersCounter")
class OnlineUsersCounter {
    /**
     * With no holder beans the list stays empty, so the count is 0.
     */
    @Autowired(required = false)
    private var holders: List<SubscribedUsersAware> = emptyList()

    private var maxCount = 0

    val maxOnlineUsersCount: Int
        get() = synchronized(this) { maxCount }

    val onlineUsersCount: Int
        get() {
            // A user subscribed in two holders counts once: ids 1, 2 and 2, 3 give 3.
            val count = holders.flatMapTo(HashSet()) { it.onlineUsers }.size
            synchronized(this) {
                if (count > maxCount) maxCount = count
            }
            return count
        }
}
