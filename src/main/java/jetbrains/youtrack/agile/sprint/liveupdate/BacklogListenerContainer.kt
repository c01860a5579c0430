/*
 * Turns issue changes into backlog live-update events and keeps each backlog subscription's
 * snapshot in step. createUpdateEvent builds an event carrying the issue and the subset of its
 * sprints that belong to the subscribed sprint's agile, wrapped as Sprint objects. updateSnapshot
 * records or drops the issue in the subscription's snapshot map and remembers the issue's project.
 */
package jetbrains.youtrack.agile.sprint.liveupdate

import jetbrains.charisma.persistent.asIssue
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.sprints
import jetbrains.youtrack.agile.sprint.BacklogAddOrUpdateEvent
import jetbrains.youtrack.agile.sprint.Sprint
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.issue.IssueEvent
import jetbrains.youtrack.event.issue.liveupdate.IssueListListenerContainer
import jetbrains.youtrack.event.liveupdate.EventType
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.toSet
import kotlinx.dnq.toXd
import mu.KLogging
import org.springframework.stereotype.Component

@Component
class BacklogListenerContainer : IssueListListenerContainer<BacklogSubscription>() {
    companion object : KLogging()

    override fun createUpdateEvent(subscription: BacklogSubscription, issue: TransientEntity, type: EventType, matchesSearch: Boolean): IssueEvent {
        val agile = subscription.sprint.agile
        /**
         * Built once as a set so each of the issue's sprints is checked against it by lookup.
         */
        val sprints = agile.sprints.toSet()
        return BacklogAddOrUpdateEvent(issue.asIssue, issue.toXd<XdIssue>().sprints.asIterable().filter { sprints.contains(it) }.map { sprint -> XodusDatabase.wrap(Sprint::class.java, sprint.entity) }, type, matchesSearch)
    }

    override fun updateSnapshot(subscription: BacklogSubscription, issue: TransientEntity, project: Entity, matchesSearch: Boolean, remove: Boolean) {
        val snapshotIssues = subscription.snapshotIssues
        // On removal the entry is deleted outright rather than stored as false, and the projects
        // set is left as is.
        if (remove) {
            snapshotIssues.remove(issue.id)
        } else {
            // The flag stores whether the issue matched the search.
            snapshotIssues[issue.id] = matchesSearch
            subscription.projects.add(project)
        }
    }
}
