/*
 * Tells merge consumers about new issue events twice: at once for each added event, and once with
 * the merged events after an author has added nothing to the issue for the merge idle time. queue
 * records each event in the shared pending map and schedules a delayed MergeJob. MergeJob reads
 * and removes the entry, then hands the merges to every consumer gathered for it.
 */
package jetbrains.youtrack.event.merge

import java.util.concurrent.ConcurrentHashMap

import jetbrains.exodus.core.execution.Job
import jetbrains.exodus.core.execution.ThreadJobProcessor
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.api.events.EventMergeConsumer
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdRealEvent
import jetbrains.youtrack.eventSource.eventMergeProvider
import kotlinx.dnq.util.findById

/**
 * Tells the merge consumers of the new events of an issue: each event as it is added, and the merge of an author's
 * events once the author has left the issue alone for the merge idle time.
 */
class EventMergingJobProcessor(name: String) : ThreadJobProcessor(name) {

    /**
     * fromId is the first queued event id, and toId grows to the largest id queued since, so the
     * merge covers fromId through toId.
     */
    private class PendingMerge(val issue: EntityId, val author: EntityId, val fromId: Long) {
        @Volatile
        var toId: Long = fromId
        /**
         * MergeJob measures idleness from this time, and each queue call resets it.
         */
        @Volatile
        var lastAdded: Long = System.currentTimeMillis()
        /**
         * A concurrent set, because queue adds to it while MergeJob reads it.
         */
        val consumers: MutableSet<EventMergeConsumer> = ConcurrentHashMap.newKeySet()
    }

    private val pending = ConcurrentHashMap<Pair<EntityId, EntityId>, PendingMerge>()

    fun queue(issue: XdIssue, added: XdRealEvent, consumers: List<EventMergeConsumer>) {
        val addedEntity = added.entity
        val key = issue.entityId to added.author.entityId
        // compute creates or updates the entry atomically per key. For example, events 10 and then
        // 12 by the same author give fromId 10 and toId 12.
        pending.compute(key) { k, old ->
            (old ?: PendingMerge(k.first, k.second, added.id)).also { merge ->
                merge.toId = maxOf(merge.toId, added.id)
                merge.lastAdded = System.currentTimeMillis()
                merge.consumers.addAll(consumers)
            }
        }
        // This runs right away, with only the consumers passed to this call.
        queue(object : Job() {
            override fun execute() = transactional { consumers.forEach { it.onAddEvent(addedEntity) } }
        })
        queueIn(MergeJob(key), eventMergeProvider.mergeIdleTime)
    }

    private inner class MergeJob(private val key: Pair<EntityId, EntityId>) : Job() {
        override fun isEqualTo(that: Job) = that is MergeJob && that.key == key

        override fun execute() {
            val merge = pending[key] ?: return
            val idleFor = System.currentTimeMillis() - merge.lastAdded
            val idleTime = eventMergeProvider.mergeIdleTime
            // A later event of the author moves the merge on
            if (idleFor < idleTime) {
                // The job is requeued for the rest of the idle time. With an idle time of 5000 ms
                // and 2000 ms since the last event, it runs again in 3000 ms.
                queueIn(MergeJob(key), idleTime - idleFor)
                return
            }
            // The entry is removed only while the key still maps to this merge object.
            pending.remove(key, merge)
            transactional {
                // The merge holds only EntityIds, so both are looked up again inside the
                // transaction.
                val issue = XdIssue.findById(merge.issue.toString())
                val author = XdUser.findById(merge.author.toString())
                issue.getDirectEventMerges(merge.fromId, merge.toId, author).forEach { eventMerge ->
                    merge.consumers.forEach { it.onMerge(eventMerge) }
                }
            }
        }
    }
}
