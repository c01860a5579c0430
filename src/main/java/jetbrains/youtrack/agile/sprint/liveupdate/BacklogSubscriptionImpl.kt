/*
 * Holds one backlog live-update subscription: its output, the snapshot of issue ids with match
 * flags, the projects seen, an optional search and the sprint.
 */
package jetbrains.youtrack.agile.sprint.liveupdate

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.event.liveupdate.SubscriptionsQueue
import jetbrains.youtrack.eventSource.EventOutputContainer
import jetbrains.youtrack.gaprest.db.contains
import java.util.concurrent.locks.ReentrantLock

class BacklogSubscriptionImpl(override val output: EventOutputContainer, override val snapshotIssues: MutableMap<EntityId, Boolean>, override val projects: MutableSet<Entity>, val search: Iterable<Entity>?, override val sprint: XdSprint) : BacklogSubscription {
    override fun handlePing() {
        // Each ping builds a fresh queue with its own lock, closed by use when handling ends.
        SubscriptionsQueue<BacklogSubscription>(null, ReentrantLock()).use { queue -> queue.doHandlePing(sprint.entity, this, output.owner) }
    }

    override fun matchesIssue(issue: TransientEntity): Boolean {
        // A null search means every issue matches. Otherwise the store's query engine checks
        // whether the issue is among the search results.
        return if (search == null) {
            true
        } else {
            issue.store.queryEngine.contains(search, issue)
        }
    }
}
