/*
 * Turns the removal of an issue work item into an event record in the ring buffer transaction.
 * handleRemovedEvent filters on the transaction author and the entity type, then fills the next
 * slot with a WorkItemRemovedDTO. The DTO reports the shared work item category and is visible
 * only to users with READ_WORK_ITEM in the project.
 */
package jetbrains.youtrack.timetracking.event

import jetbrains.charisma.event.InMemoryTransactionEventsData
import jetbrains.charisma.event.RemovedEntityData
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.event.persistent.EntityRemovedDTO
import jetbrains.youtrack.event.persistent.EventHandler
import jetbrains.youtrack.event.persistent.EventProducerImpl.RingBufferTxn
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem

import org.springframework.stereotype.Component

@Component
class RemovedWorkItemEventHandlerImpl : EventHandler {
    override fun handleRemovedEvent(txn: RingBufferTxn, target: RemovedEntityData, data: InMemoryTransactionEventsData) {
        // Removals whose transaction data has no author produce no event, and the next slot is
        // left untouched.
        data.author?.let { author ->
            if (target.entityType == XdIssueWorkItem) {
                // containerId becomes the issue, authorId the work item's own author, and
                // author.id the user who removed it.
                txn.next.set(WorkItemRemovedDTO(target.containerId, target.entityId,
                    target.created, data.timestamp, target.authorId, author.id))
            }
        }
    }

    data class WorkItemRemovedDTO(
        override val issue: EntityId,
        override val target: EntityId,
        override val created: Long,
        override val timestamp: Long,
        override val entityAuthor: EntityId,
        override val changeAuthor: EntityId
    ) : EntityRemovedDTO {
        override val category: EventCategory
            get() = workItemCategory

        override fun isAccessible(user: XdUser, project: XdProject) =
            user.hasPermissionInProject(Permission.READ_WORK_ITEM, project)
    }
}
