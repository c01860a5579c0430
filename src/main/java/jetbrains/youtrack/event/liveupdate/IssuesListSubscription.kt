/*
 * Extends a subscription with ping handling, a project set, a description and a per-issue match
 * test.
 */
package jetbrains.youtrack.event.liveupdate

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.event.persistent.PingHandler

interface IssuesListSubscription : Subscription, PingHandler {

    /**
     * Mutable map keyed by entity id, so implementers can update it in place.
     */
    val snapshotIssues: MutableMap<EntityId, Boolean>

    val projects: Set<Entity>

    val description: String

    fun matchesIssue(issue: TransientEntity): Boolean
}
