/*
 * Wraps a parsed issue query as a live-update subscription on one event output. Each issue is
 * checked against the query for the output's owner. A ping is handed to a short-lived
 * SubscriptionsQueue, which also receives the unsubscribe callback supplied by the caller.
 */
package jetbrains.youtrack.event.issue.liveupdate

import java.util.concurrent.locks.ReentrantLock

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.liveupdate.IssuesListSubscription
import jetbrains.youtrack.event.liveupdate.SubscriptionsQueue
import jetbrains.youtrack.eventSource.EventOutputContainer

open class IssueListSubscriptionImpl(
        override val output: EventOutputContainer,
        override val snapshotIssues: MutableMap<EntityId, Boolean>,
        override val projects: Set<Entity>,
        val parseResult: IParseResult,
        val unsubscribe: (IssuesListSubscription) -> Unit
) : IssuesListSubscription {

    /**
     * A fresh Context is built on every call, and the output's owner is the user passed to the
     * query match.
     */
    override fun matchesIssue(issue: TransientEntity) =
            parseResult.matchesIssue(XdIssue(issue), Context(), XdUser(output.owner))

    override val description = "Issue list subscription"

    override fun handlePing() {
        // Each ping builds its own queue with a new lock and a null first argument; use closes it
        // once doHandlePing returns.
        SubscriptionsQueue(
                null,
                ReentrantLock(),
                unsubscribe
        ).use { queue ->
            queue.doHandlePing(description, this, output.owner);
        }
    }
}
