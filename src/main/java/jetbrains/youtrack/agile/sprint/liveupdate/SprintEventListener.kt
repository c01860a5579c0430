/*
 * Sends live-update events for one sprint to the server-sent-event subscriptions of the users
 * watching it. Subscriptions are stored per user in a persistent tree map, and writes to that map
 * go through a lock. Each send method walks a read snapshot of the map and hands events to a
 * SubscriptionsQueue, which is closed when the walk ends. Issue changes go through
 * doWriteForIssue, which decides for each user whether to send the issue or to hide it. handlePing
 * and close walk the same map to ping or close every subscription output.
 */
package jetbrains.youtrack.agile.sprint.liveupdate

import jetbrains.charisma.persistent.Issue
import jetbrains.exodus.core.dataStructures.persistent.Persistent23TreeMap
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.sprint.ReorderPair
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.event.liveupdate.EntityWrapper
import jetbrains.youtrack.event.liveupdate.SubscriptionsQueue
import jetbrains.youtrack.event.liveupdate.assertStores
import jetbrains.youtrack.event.liveupdate.canReadIssue
import jetbrains.youtrack.event.liveupdate.get
import jetbrains.youtrack.event.liveupdate.wrapped
import jetbrains.youtrack.event.liveupdate.isAccessible
import jetbrains.youtrack.event.persistent.PingHandler
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.toXd
import org.glassfish.jersey.media.sse.OutboundEvent
import java.util.concurrent.locks.ReentrantLock

class SprintEventListener(val container: SprintListenerContainer, val sprint: Entity, val agile: TransientEntity) : PingHandler {
    /**
     * Keys are wrapped users, and each value lists that user's subscriptions in the order they
     * were added. The loops below read a snapshot from beginRead without taking the lock.
     */
    val map = Persistent23TreeMap<EntityWrapper, List<SprintSubscription>>()
    /**
     * Serializes the read-modify-write in addSubscription, and is also handed to every
     * SubscriptionsQueue.
     */
    private val lock = ReentrantLock()

    fun addSubscription(user: TransientEntity, subscription: SprintSubscription) {
        assertStores(sprint, user)
        // Without the lock, two additions for the same user could both read the old list, and one
        // subscription would be lost. Adding the same subscription twice stores it twice.
        lock.lock()
        try {
            map.beginWrite().also { mutableMap ->
                val list = mutableMap.get(user)
                // A new list is built rather than the old one changed, so a snapshot a reader
                // already holds keeps its old list. For example, a user with [a] who adds b ends
                // with [a, b].
                mutableMap.put(user.wrapped, if (list == null) listOf(subscription) else list + subscription)
            }.endWrite()
        } finally {
            lock.unlock()
        }
    }

    /**
     * Queues a reorder event only for subscriptions without their own sorting. It does so only
     * when the user can read the order of every moved issue and of every non-null leading one. An
     * empty list passes all, so every unsorted subscription gets an event.
     */
    fun writeReorder(list: List<ReorderPair>, createChunk: (SprintSubscription) -> OutboundEvent) {
        SubscriptionsQueue(map, lock).use { queue ->
            map.beginRead().forEach {
                val user = it.key.entity
                for (subscription in it.value) {
                    if (!subscription.hasSorting && list.all { pair ->
                                val leading = pair.leading
                                (leading == null || user.canReadOrder(leading)) && user.canReadOrder(pair.moved!!)
                            })
                        queue.doHandleSubscription(sprint, createChunk(subscription), subscription, user)
                }
            }
        }
    }

    fun writeForIssue(issue: Issue, oldProject: (() -> XdProject)? = null,
                      oldGroups: (() -> XdQuery<XdUserGroup>)? = null,
                      oldUsers: (() -> XdQuery<XdUser>)? = null,
                      createChunk: (SprintSubscription, hide: Boolean) -> OutboundEvent) {
        doWriteForIssue(issue, oldProject, oldGroups, oldUsers) { queue, subscription, user, hide ->
            // build the chunk on behalf of the subscribed user
            val manager = principalManager
            // The temporary principal is unset in finally, so it is cleared even when createChunk
            // throws.
            val event = try {
                manager.setTemporaryServerPrincipal(user)
                createChunk(subscription, hide)
            } finally {
                manager.unsetTemporaryServerPrincipal()
            }
            queue.doHandleSubscription(sprint, event, subscription, user)
        }
    }

    fun writeForIssueMany(issue: Issue, oldProject: (() -> XdProject)? = null,
                          oldGroups: (() -> XdQuery<XdUserGroup>)? = null,
                          oldUsers: (() -> XdQuery<XdUser>)? = null,
                          createChunk: (SprintSubscription, hide: Boolean) -> Iterable<OutboundEvent>) {
        doWriteForIssue(issue, oldProject, oldGroups, oldUsers) { queue, subscription, user, hide ->
            // build the chunks on behalf of the subscribed user
            val manager = principalManager
            val events = try {
                manager.setTemporaryServerPrincipal(user)
                createChunk(subscription, hide)
            } finally {
                manager.unsetTemporaryServerPrincipal()
            }
            // Each event in the batch is queued separately for the same subscription.
            events.forEach {
                queue.doHandleSubscription(sprint, it, subscription, user)
            }
        }
    }

    fun doWriteForIssue(issue: Issue, oldProject: (() -> XdProject)? = null,
                        oldGroups: (() -> XdQuery<XdUserGroup>)? = null,
                        oldUsers: (() -> XdQuery<XdUser>)? = null,
                        queueEvents: (SubscriptionsQueue<SprintSubscription>, SprintSubscription, TransientEntity, hide: Boolean) -> Unit) {
        SubscriptionsQueue(map, lock).use { queue ->
            map.beginRead().forEach {
                val user = it.key.entity
                val canRead = user.canReadIssue(issue.entity)
                // the issue was readable before the change but is not anymore
                val hide = !canRead && issue.xdEntity.isAccessible(Operation.READ, user.toXd<XdUser>(), oldGroups, oldUsers, oldProject)
                // Users who can read the issue neither now nor before get nothing.
                if (canRead || hide) {
                    for (subscription in it.value) {
                        queueEvents(queue, subscription, user, hide)
                    }
                }
            }
        }
    }

    /**
     * Sends only to the given user's subscriptions. It returns that list when events were queued,
     * or null when the user has no subscriptions or cannot read the issue. Returning from inside
     * use still closes the queue.
     */
    fun writeIssueMsg(issue: Issue, user: TransientEntity, createChunk: (SprintSubscription, Boolean) -> OutboundEvent): List<SprintSubscription>? {
        SubscriptionsQueue(map, lock).use { queue ->
            map.beginRead().get(user)?.let {
                if (it.isNotEmpty() && user.canReadIssue(issue.entity)) {
                    for (subscription in it) {
                        queue.doHandleSubscription(sprint, doCreateChunk(subscription, issue, createChunk), subscription, user)
                    }
                    return it
                }
            }
            return null
        }
    }

    /**
     * Pings every subscription of every user through one queue.
     */
    override fun handlePing() {
        SubscriptionsQueue(map, lock).use { queue ->
            map.beginRead().forEach {
                val user = it.key.entity
                for (subscription in it.value) {
                    queue.doHandlePing(sprint, subscription, user)
                }
            }
        }
    }

    /**
     * The Boolean passed to createChunk says whether the issue matches the subscription's search.
     * It is not a hide flag.
     */
    private fun doCreateChunk(subscription: SprintSubscription, issue: Issue, createChunk: (SprintSubscription, Boolean) -> OutboundEvent) =
            createChunk(subscription, subscription.issueMatchesSearch(issue))

    /**
     * Closes every subscription output from a read snapshot, without taking the lock or removing
     * entries from the map.
     */
    internal fun close() {
        map.beginRead().forEach {
            for (subscription in it.value) {
                subscription.output.close()
            }
        }
    }
}
