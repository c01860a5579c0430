/*
 * Keeps, for one issue, a map from each subscribed user to that user's server-sent-event
 * subscriptions, and pushes chunks to them. addSubscription changes the map only inside a write
 * transaction held under the lock. Each write method takes a read snapshot and, for the write
 * paths that check access, keeps only users with READ access to the issue. It builds one chunk per
 * subscription with the caller's createChunk and passes it to a SubscriptionsQueue. That queue
 * shares the same map and lock and is closed when the use block ends. Pings reach every
 * subscription; close shuts every output stream.
 */
package jetbrains.youtrack.event.issue.liveupdate

import java.util.concurrent.locks.ReentrantLock

import jetbrains.charisma.persistent.Issue
import jetbrains.exodus.core.dataStructures.persistent.Persistent23TreeMap
import jetbrains.exodus.database.TransientEntity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.event.liveupdate.EntityWrapper
import jetbrains.youtrack.event.liveupdate.SubscriptionsQueue
import jetbrains.youtrack.event.liveupdate.assertStores
import jetbrains.youtrack.event.liveupdate.get
import jetbrains.youtrack.event.liveupdate.wrapped
import jetbrains.youtrack.event.persistent.EntityRemovedDTO
import jetbrains.youtrack.event.persistent.PingHandler
import jetbrains.youtrack.persistent.security.isAccessible
import jetbrains.youtrack.persistent.security.issueSecurityService

import kotlin.concurrent.withLock

import kotlinx.dnq.toXd

import org.glassfish.jersey.media.sse.OutboundEvent

class IssueEventListener(
    val container: IssueListenerContainer,
    val issue: TransientEntity
) : PingHandler {
    /**
     * Keyed by the wrapped user entity. A user's list is replaced with a new list rather than
     * changed in place, so a snapshot from beginRead keeps the list it saw.
     */
    val map = Persistent23TreeMap<EntityWrapper, List<IssueSubscription>>()
    private val lock = ReentrantLock()

    fun addSubscription(user: TransientEntity, subscription: IssueSubscription) {
        assertStores(issue, user)
        // The lock serializes writers, so two concurrent additions cannot both read the same old
        // list, where one subscription would be lost.
        lock.withLock {
            map.beginWrite().run {
                // A user holding [a] who adds b gets [a, b], and a new user gets [b]. Duplicates
                // are not filtered, so adding a twice lists it twice.
                val newSubscriptionList = this[user]?.plus(subscription) ?: listOf(subscription)
                put(user.wrapped, newSubscriptionList)
                endWrite()
            }
        }
    }

    /**
     * A user receives the event only when they can read the issue and event.isVisible is true
     * while evaluated as that user.
     */
    fun writeForIssue(issue: Issue, event: Event, createChunk: (IssueSubscription) -> OutboundEvent) {
        SubscriptionsQueue(map, lock).use { sseChunksQueue ->
            val localMap = map.beginRead()
            for ((entityWrapper, subscriptions) in localMap) {
                val user = entityWrapper.entity
                // event visibility is evaluated on behalf of the subscribed user
                if (issueSecurityService.isAccessible(issue.xdEntity, Operation.READ, XdUser.naturalWrap(user))
                    && try {
                        // Because && short-circuits, the principal is switched only for users who
                        // passed the READ check.
                        principalManager.setTemporaryServerPrincipal(user)
                        event.isVisible
                    } finally {
                        // The finally block unsets the principal even if isVisible throws, so
                        // later checks do not run as this user.
                        principalManager.unsetTemporaryServerPrincipal()
                    }
                ) {
                    subscriptions.forEach { issueSubscription ->
                        sseChunksQueue.doHandleSubscription(
                            issue.entity,
                            createChunk(issueSubscription),
                            issueSubscription,
                            user
                        )
                    }
                }
            }
        }
    }

    /**
     * For a removed entity, a reader of the issue is notified if they are the remover or if the
     * DTO grants them access within the issue's project.
     */
    fun writeForIssueRemovedEntity(
        issue: Issue,
        removeAuthor: XdUser,
        dto: EntityRemovedDTO,
        createChunk: (IssueSubscription) -> OutboundEvent
    ) {
        SubscriptionsQueue(map, lock).use { sseChunksQueue ->
            val localMap = map.beginRead()
            for ((entityWrapper, subscriptions) in localMap) {
                val user = entityWrapper.entity
                val canReadIssue =
                    issueSecurityService.isAccessible(issue.xdEntity, Operation.READ, XdUser.naturalWrap(user))
                val currentUser = user.toXd<XdUser>()
                if (
                    canReadIssue &&
                    (currentUser == removeAuthor || dto.isAccessible(currentUser, getXdProject(issue)))
                ) {
                    subscriptions.forEach {
                        sseChunksQueue.doHandleSubscription(
                            issue.entity,
                            createChunk(it),
                            it,
                            user
                        )
                    }
                }
            }
        }
    }

    /**
     * Targets one user only. The early return inside use still leaves the block, so the queue is
     * closed.
     */
    fun writeIssueMsg(issue: Issue, user: TransientEntity, createChunk: (IssueSubscription) -> OutboundEvent) {
        SubscriptionsQueue(map, lock).use { sseChunksQueue ->
            val localMap = map.beginRead()

            val subscriptions = localMap[user]
            if (subscriptions.isNullOrEmpty()) return
            if (issueSecurityService.isAccessible(issue.xdEntity, Operation.READ, XdUser.naturalWrap(user))) {
                for (subscription in subscriptions) {
                    sseChunksQueue.doHandleSubscription(
                        issue.entity,
                        createChunk(subscription),
                        subscription,
                        user
                    )
                }
            }
        }
    }

    /**
     * Sends to the first subscription whose output id equals ticketId, with no access check. The
     * user entity, not the issue, is passed as the first argument.
     */
    fun writeData(user: TransientEntity, ticketId: String, createChunk: (IssueSubscription) -> OutboundEvent) {
        SubscriptionsQueue(map, lock).use { sseChunksQueue ->
            val localMap = map.beginRead()

            val subscriptions = localMap[user]
            if (subscriptions != null) {
                val subscription = subscriptions.firstOrNull { it.output.id == ticketId }
                    ?: return
                sseChunksQueue.doHandleSubscription(
                    user,
                    createChunk(subscription),
                    subscription,
                    user
                )
            }
        }
    }

    /**
     * Pings every subscription of every user, with no access check, using this listener's own
     * issue.
     */
    override fun handlePing() {
        SubscriptionsQueue(map, lock).use { sseChunksQueue ->
            val localMap = map.beginRead()

            for ((entityWrapper, subscriptions) in localMap) {
                val user = entityWrapper.entity
                subscriptions.forEach {
                    sseChunksQueue.doHandlePing(issue, it, user)
                }
            }
        }
    }

    /**
     * Closes every output from a snapshot without taking the lock, and leaves the map unchanged.
     */
    internal fun close() {
        val localMap = map.beginRead()
        for ((_, subscriptions) in localMap) {
            subscriptions.forEach { subscription ->
                subscription.output.close()
            }
        }
    }

    /**
     * Requires the issue to have a project, because of the !! operator.
     */
    private fun getXdProject(issue: Issue): XdProject {
        return issue.project!!.entity.toXd()
    }
}
