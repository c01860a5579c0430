/*
 * Keeps live-update subscriptions for issue lists, grouped by project, and turns issue change
 * payloads into server-sent event chunks for the matching subscriptions. All writers take the lock
 * and publish changes through a beginWrite/endWrite pair on the persistent tree map, while readers
 * work on a beginRead snapshot and synchronize on each inner map. processPayload finds the
 * subscriptions for the issue's project, then onSubscription or onMessage picks the event, sends
 * it through SubscriptionsQueue, and either updates the subscription's snapshot or drops the
 * subscriptions reported as expired. Unsubscribing, user removal and closing a store all remove
 * entries through doUnsubscribe.
 */
package jetbrains.youtrack.event.issue.liveupdate

import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import jetbrains.charisma.persistent.ITransactionDto
import jetbrains.charisma.persistent.asIssue
import jetbrains.exodus.core.dataStructures.persistent.Persistent23TreeMap
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.xodus.lang.get
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.issue.IssueAddOrUpdateEvent
import jetbrains.youtrack.event.issue.IssueEvent
import jetbrains.youtrack.event.issue.IssueEventType
import jetbrains.youtrack.event.issue.IssueEventType.ISSUE_LIST_ADD
import jetbrains.youtrack.event.issue.IssueEventType.ISSUE_LIST_HIDE
import jetbrains.youtrack.event.issue.IssueEventType.ISSUE_LIST_UPDATE
import jetbrains.youtrack.event.issue.IssueHideEvent
import jetbrains.youtrack.event.issue.MessageEvent
import jetbrains.youtrack.event.liveupdate.EntityWrapper
import jetbrains.youtrack.event.liveupdate.EventType
import jetbrains.youtrack.event.liveupdate.IssuesListSubscription
import jetbrains.youtrack.event.liveupdate.SubscriptionsQueue
import jetbrains.youtrack.event.liveupdate.canReadIssue
import jetbrains.youtrack.event.liveupdate.get
import jetbrains.youtrack.event.liveupdate.issue
import jetbrains.youtrack.event.liveupdate.toTransientEntity
import jetbrains.youtrack.event.persistent.DirectDTO
import jetbrains.youtrack.event.persistent.EventConsumerListener
import jetbrains.youtrack.event.persistent.MessageDTO
import jetbrains.youtrack.event.persistent.PingHandler
import jetbrains.youtrack.eventSource.SubscribedUsersAware
import jetbrains.youtrack.gaprest.db.contains
import jetbrains.youtrack.gaprest.transientEntityStore
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.util.getDBName
import mu.KLogging
import org.glassfish.jersey.media.sse.OutboundEvent
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Serves as a listener for removed users, a consumer of issue event payloads and a source of ping
 * handlers and online user ids, all backed by the one subscriptions map.
 */
open class IssueListListenerContainer<T : IssuesListSubscription> : SelfRegisteredXdListener<XdUser>(), EventConsumerListener, SubscribedUsersAware {
    // project -> (snapshot issues of a subscription -> subscription)
    val subscriptions: Persistent23TreeMap<EntityWrapper, MutableMap<Map<EntityId, Boolean>, T>> = Persistent23TreeMap<EntityWrapper, MutableMap<Map<EntityId, Boolean>, T>>()

    companion object : KLogging()

    /**
     * Serializes every write to subscriptions and is also handed to each SubscriptionsQueue
     * created here.
     */
    private val lock = ReentrantLock()

    /**
     * Flattens a read snapshot into a new list; a subscription registered under several projects
     * appears once per project.
     */
    private val allSubscriptions: List<T>
        get() {
            val map = subscriptions.beginRead()
            return map.flatMap { synchronized(it.value) { it.value.values.toList() } }
        }

    /**
     * toSet removes the duplicates that allSubscriptions yields for multi-project subscriptions.
     */
    override val pingHandlers: Collection<PingHandler> get() {
        return allSubscriptions.toSet()
    }

    /**
     * Linear scan over all subscriptions; returns the first one whose output id matches, or null.
     */
    fun findSubscription(id: String): T? {
        return allSubscriptions.firstOrNull { it.output.id == id }
    }

    /**
     * Copies the project's subscriptions into a new set under the inner map's monitor, so callers
     * can iterate without holding any lock.
     */
    private fun getSubscriptions(project: TransientEntity): Set<T> {
        val result = hashSetOf<T>()
        val map = subscriptions.beginRead()
        map[project]?.let { synchronized(it) { result.addAll(it.values) } }
        return result
    }

    /**
     * Registers the subscription under each of its projects, creating a project entry on first
     * use; nothing is visible to readers until endWrite.
     */
    fun subscribe(subscription: T) {
        lock.withLock {
            val mutableMap = subscriptions.beginWrite()
            subscription.projects.forEach { project ->
                val projectMap: MutableMap<Map<EntityId, Boolean>, T> = mutableMap[EntityWrapper(project as TransientEntity)] ?: newValueMap().apply {
                    mutableMap[EntityWrapper(project)] = this
                }
                // Keys use the identity of the snapshotIssues map, so two subscriptions with equal
                // but distinct maps stay separate, while subscribing the same object again just
                // replaces it.
                projectMap[subscription.snapshotIssues] = subscription;
            }
            mutableMap.endWrite()
        }
    }

    /**
     * Synchronized identity map; iteration over it still needs an explicit synchronized block,
     * which every reader here provides.
     */
    private fun newValueMap(): MutableMap<Map<EntityId, Boolean>, T> = Collections.synchronizedMap(IdentityHashMap<Map<EntityId, Boolean>, T>())

    /**
     * Payloads of any other type are ignored, and an issue whose project is not a TransientEntity
     * produces no events.
     */
    override fun processPayload(payload: Any?) {
        if (payload is DirectDTO) {
            val issue = issue(payload)
            val project1 = AssociationSemantics.getToOne(issue, XdIssue::project.getDBName()) as? TransientEntity ?: return

            var projectSubscriptions: Set<T> = getSubscriptions(project1)
            // Adds the subscriptions of the project the issue came from, so they also get an
            // update or hide event; the set union sends at most one event per subscription.
            payload.oldProject?.let { projectSubscriptions += getSubscriptions(it.toTransientEntity(transientEntityStore)) }

            projectSubscriptions.forEach { onSubscription(it, issue, project1, payload.transactionDto) }
        } else if (payload is MessageDTO) {
            val issue = issue(payload)
            val project1 = AssociationSemantics.getToOne(issue, XdIssue::project.getDBName()) as? TransientEntity ?: return

            getSubscriptions(project1).forEach { onMessage(it, payload, issue) }
        }
    }

    /**
     * Messages reach only subscriptions whose snapshot already holds the issue and whose owner can
     * read it; a non-null result from doHandleSubscription lists subscriptions to expire.
     */
    private fun onMessage(subscription: T, payload: MessageDTO, issue: TransientEntity) {
        if (subscription.snapshotIssues.containsKey(issue.id)) {
            val owner = subscription.output.owner
            if (owner.canReadIssue(issue)) {
                val chunk = createChunk(subscription, MessageEvent(issue.asIssue, payload.messages, IssueEventType.ISSUE_MESSAGE, true))
                SubscriptionsQueue<T>(lock = lock).doHandleSubscription(subscription.description, chunk, subscription, owner)?.let { expiredSubscriptions ->
                    expireSubscriptions(expiredSubscriptions)
                }
            }
        }
    }

    /**
     * Example: snapshot true and still matching gives UPDATE with no snapshot change; absent from
     * the snapshot and matching gives ADD, and updateSnapshot leaves the snapshot as it is;
     * snapshot false and matching gives ADD and sets it to true; no longer matching but readable
     * gives UPDATE and sets it to false; unreadable or deleted gives HIDE.
     */
    private fun onSubscription(subscription: T, issue: TransientEntity, project: Entity, transactionDto: ITransactionDto?) {
        val owner = subscription.output.owner
        val principalManager = jetbrains.youtrack.core.security.principalManager
        // The search runs as the subscription owner, and finally restores the principal even if
        // matchesIssue throws.
        var matchesSearch = try {
            principalManager.setTemporaryServerPrincipal(owner)
            subscription.matchesIssue(issue)
        } finally {
            principalManager.unsetTemporaryServerPrincipal()
        }
        val matchesSearchInSnapshot = subscription.snapshotIssues[issue.id]
        val matchesSnapshot = matchesSearchInSnapshot != null
        // Issues that neither match nor were in the snapshot are of no interest to this
        // subscription.
        if (!matchesSearch && !matchesSnapshot) return

        val isAccessible = owner.canReadIssue(issue)
        // A match the owner cannot read counts as no match; if it was also outside the snapshot,
        // nothing is sent.
        if (matchesSearch && !isAccessible) {
            matchesSearch = false
            if (!matchesSnapshot) return
        }

        // A deleted issue never counts as matching, so it falls through to the hide branch.
        val deleted: Any? = issue["deleted"]
        if (matchesSearch && deleted == true) {
            matchesSearch = false
        }

        var updateSet = true
        var remove = true
        val chunk: OutboundEvent = if (matchesSearch) {
            val type: IssueEventType
            if (matchesSearchInSnapshot == true) {
                updateSet = false
                type = ISSUE_LIST_UPDATE
            } else {
                remove = false
                type = ISSUE_LIST_ADD
            }
            createChunk(subscription, createUpdateEvent(subscription, issue, type, true))
        } else if (isAccessible && deleted != true) {
            createChunk(subscription, createUpdateEvent(subscription, issue, ISSUE_LIST_UPDATE, false))
        } else {
            updateSet = true
            createChunk(subscription, IssueHideEvent(issue.asIssue, transactionDto, ISSUE_LIST_HIDE))
        }

        // A null result means delivery went through and the snapshot may be updated; otherwise the
        // listed subscriptions are unsubscribed instead.
        val expiredSubscriptions = SubscriptionsQueue<T>(lock = lock).doHandleSubscription(subscription.description, chunk, subscription, owner)
        if (expiredSubscriptions == null) {
            if (updateSet) {
                this.updateSnapshot(subscription, issue, project, matchesSearch, remove)
            }
        } else {
            this.expireSubscriptions(expiredSubscriptions)
        }
    }

    /**
     * Only entries already in the snapshot change; remove forces false, otherwise the entry takes
     * the current match result.
     */
    protected open fun updateSnapshot(subscription: T, issue: TransientEntity, project: Entity, matchesSearch: Boolean, remove: Boolean) {
        val snapshotIssues = subscription.snapshotIssues
        if (snapshotIssues.containsKey(issue.id)) {
            snapshotIssues[issue.id] = if (remove) false else matchesSearch
        }
    }

    /**
     * Subclass hook for the add or update event body; the base builds a plain
     * IssueAddOrUpdateEvent.
     */
    protected open fun createUpdateEvent(subscription: T, issue: TransientEntity, type: EventType, matchesSearch: Boolean): IssueEvent {
        return IssueAddOrUpdateEvent(issue.asIssue, type, matchesSearch)
    }

    private fun entityMatchesSearch(search: Iterable<Entity>?, value: TransientEntity): Boolean {
        return if (search == null) true else value.store.queryEngine.contains(search, value)
    }

    /**
     * Takes the lock itself; only the subscription half of each pair is used.
     */
    private fun expireSubscriptions(list: List<Pair<TransientEntity, T>>) {
        lock.withLock {
            val mutableMap = subscriptions.beginWrite()
            list.forEach { doUnsubscribe(mutableMap, it.second) }
            mutableMap.endWrite()
        }
    }

    fun unsubscribe(subscription: T) {
        lock.withLock {
            val mutableMap = subscriptions.beginWrite()
            doUnsubscribe(mutableMap, subscription)
            mutableMap.endWrite()
        }

    }

    /**
     * Caller must hold the lock and an open write. Drops the subscription from every project, and
     * removes a project entry once it is empty so readers never see empty maps.
     */
    private fun doUnsubscribe(mutableMap: Persistent23TreeMap.MutableMap<EntityWrapper, MutableMap<Map<EntityId, Boolean>, T>>, subscription: T) {
        subscription.projects.forEach { project ->
            val projectMap = mutableMap[EntityWrapper(project as TransientEntity)]
            projectMap?.remove(subscription.snapshotIssues)
            if (projectMap != null && projectMap.isEmpty()) {
                mutableMap.remove(EntityWrapper(project))
            }
        }
    }

    /**
     * Unsubscribes every subscription whose project entity belongs to the given store, all in one
     * write.
     */
    fun close(store: TransientEntityStore) {
        lock.withLock {
            val mutableMap = subscriptions.beginWrite()
            mutableMap.forEach {
                val entity = it.key.entity
                if (entity.store == store) {
                    // Copying first keeps the loop off the inner map while doUnsubscribe removes
                    // from it.
                    val list = it.value.values.toList()
                    list.forEach {
                        doUnsubscribe(mutableMap, it)
                    }
                }
            }
            mutableMap.endWrite()
        }
    }

    /**
     * Owner local ids for subscriptions on the current store's projects; an owner appears once per
     * subscription and project, so ids may repeat.
     */
    override val onlineUsers: Collection<Long> get() {
        val store = transientEntityStore
        val map = subscriptions.beginRead()
        return map.filter { it.key.entity.store == store }.flatMap { issuesToSubscription ->
            synchronized(issuesToSubscription.value) {
                issuesToSubscription.value.values.map { subscription -> subscription.output.owner.id.localId }
            }
        }
    }

    override val entityType: XdEntityType<XdUser> get() = XdUser

    /**
     * Collects the removed user's subscriptions from a read snapshot first, then unsubscribes each
     * one, so every removal takes the lock separately.
     */
    override fun removedSync(removed: XdUser) {
        val store = transientEntityStore
        val map = subscriptions.beginRead()
        val removedUserSubscriptions = map.filter { it.key.entity.store == store }.flatMap {
            synchronized(it.value) {
                it.value.values.filter { s -> s.output.owner == removed.entity }
            }
        }
        removedUserSubscriptions.forEach {
            unsubscribe(it)
        }
    }
}
