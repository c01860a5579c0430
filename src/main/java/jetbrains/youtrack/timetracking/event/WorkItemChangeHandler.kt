/*
 * Turns in-transaction changes to work items into issue events. It decides whether an item counts
 * as new, deleted or ignored, files its events under the owning issue, and stamps creation and
 * update times. Removals skip the base handler and record a removed-entity entry built from the
 * snapshot taken before the change.
 */
package jetbrains.youtrack.timetracking.event

import jetbrains.charisma.event.EventMarker
import jetbrains.charisma.event.InMemoryTransactionEventsData
import jetbrains.charisma.event.RemovedEntityData
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.AbstractIssueChangeHandler
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

@Component
class WorkItemChangeHandler : AbstractIssueChangeHandler<XdIssueWorkItem>() {

    /**
     * An existing work item also counts as new while its issue is becoming reported.
     */
    override fun isNew(target: XdIssueWorkItem): Boolean = target.isNew || target.issue.becomesReported

    override fun isAlive(target: XdIssueWorkItem): Boolean = !isDeleted(target)

    override fun isDeleted(target: XdIssueWorkItem): Boolean = target.isRemoved

    override fun isIgnored(target: XdIssueWorkItem): Boolean = target.issue.isDraft

    override fun getEventContainer(target: XdIssueWorkItem): XdEntity? {
        return target.issue
    }

    override val ignoredProps get() = IGNORED_PROPERTIES

    override val ignoredLinks get() = IGNORED_LINKS

    override val targetEntityType get() = XdIssueWorkItem.entityType

    /**
     * Only the time is stored; updatedBy is not written to the item.
     */
    override fun setUpdatingTime(target: XdIssueWorkItem, updatedBy: XdUser, updated: Long) {
        target.updated = updated
    }

    override fun setCreationTime(target: XdIssueWorkItem, createdBy: XdUser, created: Long) {
        target.created = created
    }

    override fun handle(change: TransientEntityChange, data: InMemoryTransactionEventsData, marker: EventMarker?) {
        // The removed entity can no longer be read, so its id, issue, creation time and author
        // come from the snapshot. The early return keeps the base handler from also processing the
        // removal.
        if (change.changesTracker.isRemoved(change.transientEntity)) {
            val workItem = (change.snapshotEntity as Entity).toXd<XdIssueWorkItem>()
            data.addRemovedEvent(RemovedEntityData(XdIssueWorkItem.Companion, workItem.entityId, workItem.issue.entityId, workItem.created, workItem.author.entityId))
            return
        }
        super.handle(change, data, marker)
    }

    companion object {
        private val IGNORED_PROPERTIES: Set<String> = emptySet()
        private val IGNORED_LINKS = setOf<String>("TIME_TRACKING", "mentionedIssues", "mentionedUsers")
    }
}
