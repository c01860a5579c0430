/*
 * Pushes live updates about work items to their subscribers. processPayload receives event
 * payloads, finds the stored subscriptions they affect, decides whether each subscriber should see
 * a work item as updated or removed, and sends a chunk through a SubscriptionsQueue. Subscriptions
 * live in a persistent tree map keyed by work time settings. subscribe and expire change that map
 * only in write transactions under one ReentrantLock, while readers take a snapshot without the
 * lock. Whatever doHandleSubscription returns after a send is passed to expire, which drops those
 * subscriptions from the map.
 */
package jetbrains.youtrack.timetracking.liveupdate

import java.util.Collections
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import jetbrains.charisma.event.InMemoryEventType
import jetbrains.exodus.core.dataStructures.persistent.Persistent23TreeMap
import jetbrains.exodus.database.TransientEntity
import jetbrains.mps.webr.userManagement.runtime.PrincipalManager
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.event.issue.RemovedCommentEventHandlerImpl.CommentRemovedDTO
import jetbrains.youtrack.event.liveupdate.EntityWrapper
import jetbrains.youtrack.event.liveupdate.SubscriptionsQueue
import jetbrains.youtrack.event.liveupdate.oldGroupsGetter
import jetbrains.youtrack.event.liveupdate.oldProjectGetter
import jetbrains.youtrack.event.liveupdate.oldUsersGetter
import jetbrains.youtrack.event.liveupdate.isAccessible
import jetbrains.youtrack.event.liveupdate.issue
import jetbrains.youtrack.event.liveupdate.persistentEvent
import jetbrains.youtrack.event.liveupdate.toTransientEntity
import jetbrains.youtrack.event.persistent.DirectDTO
import jetbrains.youtrack.event.persistent.EventConsumerListener
import jetbrains.youtrack.event.persistent.IssueEventDTO
import jetbrains.youtrack.event.persistent.PingHandler
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.eventSource.SubscribedUsersAware
import jetbrains.youtrack.gaprest.transientEntityStore
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.persistent.isAccessible
import jetbrains.youtrack.timetracking.event.RemovedWorkItemEventHandlerImpl
import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem
import jetbrains.youtrack.timetracking.gaprest.WorkItemsFilterData
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.workItems
import jetbrains.youtrack.timetracking.workTimeSettings
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

@Component("workItemsListenerContainer")
class WorkItemsListenerContainer : EventConsumerListener, SubscribedUsersAware {
    /**
     * Returns a new empty list on every read.
     */
    override val onlineUsers: Collection<Long>
        get() = listOf()

    override val pingHandlers
        get(): Collection<PingHandler> {
            // Flattens every subscription list of the current read snapshot into one collection,
            // so each stored subscription counts as one ping handler.
            return subscriptions.beginRead().flatMap { it.value }
        }

    /**
     * Keyed by the wrapped work time settings entity. subscribe and expire store freshly copied
     * lists instead of editing stored ones, so a snapshot from beginRead keeps seeing the lists it
     * started with.
     */
    val subscriptions = Persistent23TreeMap<EntityWrapper, MutableList<WorkItemsSubscription>>()
    /**
     * Serialises the write transactions in subscribe and expire, and is also handed to each
     * SubscriptionsQueue that sends a chunk.
     */
    private val lock = ReentrantLock()

    fun subscribe(subscription: WorkItemsSubscription) {
        lock.withLock {
            val subs = subscriptions.beginWrite()
            val workSettings = subscription.workTimeSettings
            // Copies the existing list, or an empty one when the settings have no entry yet,
            // before adding. For example, an entry [a] is replaced by a new list [a, b], while
            // readers of the old snapshot still see [a].
            val usersSubs = Collections.synchronizedList(subs[workSettings].orEmpty().toMutableList())
            usersSubs.add(subscription)
            subs.put(workSettings, usersSubs)
            // The new list becomes visible to beginRead only once endWrite commits it.
            subs.endWrite()
        }
    }

    /**
     * Dispatches on the payload type; payloads of any other type, and null, are ignored.
     */
    override fun processPayload(payload: Any?) {
        when (payload) {
            is IssueEventDTO -> {
                val event = persistentEvent(payload).toXd<XdAbstractEvent>()
                val target = event.target
                // Only events whose target is a work item are handled here; other issue events do
                // nothing.
                if (target.type == XdIssueWorkItem.entityType) {
                    val workItem = target.toXd<XdIssueWorkItem>()

                    // Without live subscriptions for the current work time settings there is
                    // nothing to notify.
                    val subscriptions = getSubscriptions() ?: return

                    // The first list holds subscriptions whose filter matches the work item for
                    // their owner, the second holds all others. For example, with filter A
                    // matching and filter B not matching, A gets an update and B a removal.
                    val (entitySubs, collectionSubs) = subscriptions.partition {
                        it.filterData.matches(workItem, it.output.owner.toXd())
                    }

                    entitySubs.forEach {
                        val me = XdUser.naturalWrap(it.output.owner)

                        // The owner must be able to read both the issue and the work item,
                        // otherwise nothing is sent to this subscription.
                        if (workItem.issue.isAccessible(Operation.READ, me) &&
                            workItem.isAccessible(Operation.READ, me)
                        ) {
                            // A null result from the queue skips only this subscription; a
                            // non-null list goes to expire.
                            expire(
                                SubscriptionsQueue<WorkItemsSubscription>(null, lock).doHandleSubscription(
                                    "work item updated",
                                    createChunk(
                                        it,
                                        UpdateWorkItemEvent(XodusDatabase.wrap(IssueWorkItem::class.java, workItem.entity))
                                    ),
                                    it,
                                    it.output.owner
                                ) ?: return@forEach
                            )
                        }
                    }

                    // A newly added item that fails a filter was never in that subscriber's list,
                    // so removals go out only for other event types.
                    if (payload.type != InMemoryEventType.ADD) {
                        collectionSubs.forEach {
                            val me = XdUser.naturalWrap(it.output.owner)

                            if (workItem.issue.isAccessible(Operation.READ, me) &&
                                workItem.isAccessible(Operation.READ, me)
                            ) {
                                expire(
                                    SubscriptionsQueue<WorkItemsSubscription>(null, lock).doHandleSubscription(
                                        "work item removed",
                                        createChunk(it, RemoveWorkItemEvent(workItem.entityId.toString())),
                                        it,
                                        it.output.owner
                                    ) ?: return@forEach
                                )
                            }
                        }
                    }
                }
            }
            is DirectDTO -> {
                // An issue-level change carrying getters for the issue's previous groups, users
                // and project, which processIssueChange uses to compare old and new visibility.
                val issue = XdIssue.naturalWrap(issue(payload))

                val workItems = issue.workItems

                // An issue without work items cannot affect any subscription.
                if (workItems.isNotEmpty) {
                    processIssueChange(
                        issue,
                        workItems,
                        oldGroupsGetter = payload.oldGroupsGetter,
                        oldUsersGetter = payload.oldUsersGetter,
                        oldProjectGetter = payload.oldProjectGetter
                    )
                }
            }
            is RemovedWorkItemEventHandlerImpl.WorkItemRemovedDTO -> {
                // A deleted work item is announced to every live subscription with no filter or
                // access check, using the target's string form as the id.
                val subscriptions = getSubscriptions() ?: return
                subscriptions.forEach {
                    expire(
                        SubscriptionsQueue<WorkItemsSubscription>(null, lock).doHandleSubscription(
                            "work item removed",
                            createChunk(
                                it,
                                RemoveWorkItemEvent(payload.target.toString())
                            ),
                            it,
                            it.output.owner
                        ) ?: return@forEach
                    )
                }
            }
            is CommentRemovedDTO -> {
                // A removed comment is handled as an issue change without old-visibility getters,
                // so processIssueChange takes its unchanged-visibility branch.
                val issue = payload.issue.toTransientEntity(transientEntityStore).toXd<XdIssue>()

                val workItems = issue.workItems

                if (workItems.isNotEmpty) {
                    processIssueChange(issue, workItems)
                }
            }
        }
    }

    /**
     * Only the subscription in each pair is used. One occurrence of it is removed from the list
     * under its work time settings. For example, [a, b] minus a stores [b], and [b] minus b
     * removes the key entirely. A missing entry leaves the map unchanged.
     */
    fun expire(it: List<Pair<TransientEntity, WorkItemsSubscription>>) {
        lock.withLock {
            val subscriptions = this.subscriptions.beginWrite()
            it.forEach {
                // minus builds a new list without the first equal element and leaves the stored
                // list untouched.
                val userSubscriptions = subscriptions[it.second.workTimeSettings]?.minus(it.second)
                if (userSubscriptions?.isEmpty() == true) {
                    subscriptions.remove(it.second.workTimeSettings)
                } else if (userSubscriptions != null) {
                    subscriptions.put(it.second.workTimeSettings, Collections.synchronizedList(userSubscriptions.toMutableList()))
                }
            }
            // All removals in the batch are committed together.
            subscriptions.endWrite()
        }
    }


    /**
     * For each live subscription, decides whether the issue's work items that pass
     * matchesIgnoreIssue are reported updated, reported removed, or left alone. When all three
     * getters are null, the issue's visibility is treated as unchanged. Otherwise, read access
     * with the old groups, users and project is compared with current access. The issue itself is
     * tested with matchesIssue, evaluated as the owner.
     */
    private fun processIssueChange(
        issue: XdIssue,
        workItems: XdQuery<XdIssueWorkItem>,
        oldProjectGetter: (() -> XdProject)? = null,
        oldGroupsGetter: (() -> XdQuery<XdUserGroup>)? = null,
        oldUsersGetter: (() -> XdQuery<XdUser>)? = null
    ) {
        val subscriptions = getSubscriptions() ?: return

        subscriptions.forEach {
            val filterData = it.filterData
            val issueVisibilityChanged =
                oldGroupsGetter != null || oldUsersGetter != null || oldProjectGetter != null
            val me = XdUser.naturalWrap(it.output.owner)
            // A subscription whose folder is not a project has no project restriction, so project
            // is null.
            val project = filterData.folder as? XdProject

            // For a deleted issue, every matching work item is reported removed, with no access
            // check.
            if (issue.deleted) {
                workItemRemoved(getMatchingWorkItems(workItems, filterData), it)
                return@forEach
            }

            if (issueVisibilityChanged) {
                val canRead = issue.isAccessible(Operation.READ, me)
                val canReadOld = issue.isAccessible(
                    Operation.READ,
                    me,
                    oldGroupsGetter,
                    oldUsersGetter,
                    oldProjectGetter
                )
                val becameInvisible = !canRead && canReadOld
                val oldProject = oldProjectGetter?.invoke()
                // The owner could read the issue neither before nor after the change, so this
                // subscriber never saw its work items.
                if (!canRead && !canReadOld) {
                    return@forEach
                }
                // Removal applies when the issue left the subscription's project, when the owner
                // lost read access, or when time tracking is disabled in the issue's current
                // project.
                if ((oldProject != null && oldProject == project) || becameInvisible ||
                    !issue.project.timeTrackingSettings.enabled
                ) {
                    workItemRemoved(getMatchingWorkItems(workItems, filterData), it)
                    return@forEach
                } else if (canRead && (project == null || project == issue.project)) {
                    // With no filter query, an issue that changed project or just became readable
                    // has its readable matching items sent as updates. With a query, the issue
                    // must match it as seen by the owner.
                    if ((filterData.parseResult == null && (oldProject != null || !canReadOld)) ||
                        filterData.matchesIssue(issue, me)
                    ) {
                        workItemUpdated(
                            getMatchingWorkItems(workItems, filterData).filter { it.isAccessible(Operation.READ, me) },
                            it
                        )

                    } else {
                        // Readable matching items are checked against the query once more, then
                        // reported updated or removed.
                        val matchingWorkItems =
                            getMatchingWorkItems(workItems, filterData).filter { it.isAccessible(Operation.READ, me) }

                        if (filterData.matchesIssue(issue, me)) {
                            workItemUpdated(matchingWorkItems, it)
                        } else {
                            workItemRemoved(matchingWorkItems, it)
                        }
                    }
                }
            } else {
                // With visibility unchanged, subscriptions restricted to another project are
                // skipped.
                if (project != null && issue.project != project) {
                    return@forEach
                }
                val matchingWorkItems =
                    getMatchingWorkItems(workItems, filterData).filter { it.isAccessible(Operation.READ, me) }
                // Nothing is sent when no readable item matches, when the owner cannot read the
                // issue, or when the subscription has no filter query.
                if (matchingWorkItems.isNotEmpty() &&
                    issue.isAccessible(Operation.READ, me) &&
                    filterData.parseResult != null
                ) {
                    if (filterData.matchesIssue(issue, me)) {
                        workItemUpdated(matchingWorkItems, it)
                    } else {
                        workItemRemoved(matchingWorkItems, it)
                    }
                }
            }
        }
    }


    // Evaluates the filter query on behalf of the subscription owner.
    private fun WorkItemsFilterData.matchesIssue(issue: XdIssue, me: XdUser): Boolean {
        val user = me.entity
        val manager: PrincipalManager = principalManager
        try {
            // The query runs with the owner as temporary server principal, so evaluation uses the
            // owner's permissions. The finally block restores the principal even if matching
            // throws.
            manager.setTemporaryServerPrincipal(user)
            val ctx = Context()
            // When a folder is set, it becomes the context folder for the query.
            this.folder?.let { ctx.setContextFolder(listOf(it)) }
            // A subscription without a parsed query never matches here.
            return parseResult?.matchesIssue(issue, ctx, me) ?: false
        } finally {
            manager.unsetTemporaryServerPrincipal()
        }
    }

    /**
     * Iterates all work items of the query and keeps those for which filterData.matchesIgnoreIssue
     * is true.
     */
    private fun getMatchingWorkItems(
        workItems: XdQuery<XdIssueWorkItem>,
        filterData: WorkItemsFilterData
    ): List<XdIssueWorkItem> {
        return workItems.asIterable().filter { filterData.matchesIgnoreIssue(it) }
    }

    /**
     * Sends one "work item removed" chunk per item, identified by its entity id string, and passes
     * whatever the queue returns to expire. A null result skips that item.
     */
    private fun workItemRemoved(
        matchingWorkItems: List<XdIssueWorkItem>,
        s: WorkItemsSubscription
    ) {
        matchingWorkItems.forEach {
            expire(
                SubscriptionsQueue<WorkItemsSubscription>(null, lock).doHandleSubscription(
                    "work item removed",
                    createChunk(s, RemoveWorkItemEvent(it.entityId.toString())),
                    s,
                    s.output.owner
                ) ?: return@forEach
            )
        }
    }

    /**
     * Uses the same per-item flow as workItemRemoved, but each chunk wraps the item's entity as an
     * IssueWorkItem update.
     */
    private fun workItemUpdated(
        matchingWorkItems: List<XdIssueWorkItem>,
        s: WorkItemsSubscription
    ) {
        matchingWorkItems.forEach {
            expire(
                SubscriptionsQueue<WorkItemsSubscription>(null, lock).doHandleSubscription(
                    "work item updated",
                    createChunk(s, UpdateWorkItemEvent(XodusDatabase.wrap(IssueWorkItem::class.java, it.entity))),
                    s,
                    s.output.owner
                ) ?: return@forEach
            )
        }
    }

    // Subscriptions for the current work time settings whose owners are not removed.
    private fun getSubscriptions(): Iterable<WorkItemsSubscription>? {
        // Looks up the list under the current work time settings in a read snapshot and filters
        // out owners marked removed. Returns null when the settings have no entry.
        return subscriptions.beginRead()[EntityWrapper(workTimeSettings.entity as TransientEntity)]?.filter {
            !it.output.owner.isRemoved
        }
    }
}
