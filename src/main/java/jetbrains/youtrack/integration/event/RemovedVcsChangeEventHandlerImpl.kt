/*
 * Turns the removal of a VCS change into an event record during a transaction. The handler gets
 * the removed entity's data and the transaction's event data. For a VCS change removed by a known
 * author, it writes a VcsChangeRemovedDTO into the next slot of the ring-buffer transaction. The
 * DTO later resolves its category and access rules on demand.
 */
package jetbrains.youtrack.integration.event

import jetbrains.charisma.event.InMemoryTransactionEventsData
import jetbrains.charisma.event.RemovedEntityData
import jetbrains.exodus.entitystore.EntityId
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.EntityRemovedDTO
import jetbrains.youtrack.event.persistent.EventHandler
import jetbrains.youtrack.event.persistent.EventProducerImpl.RingBufferTxn
import jetbrains.youtrack.integration.persistence.vcsChangesProcessors
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import kotlinx.dnq.query.asIterable
import org.springframework.stereotype.Component

@Component
class RemovedVcsChangeEventHandlerImpl : EventHandler {
    /**
     * The DTO holds the owning issue (the container id), the removed change and both authors:
     * entityAuthor is who created the change, and changeAuthor is who removed it.
     */
    data class VcsChangeRemovedDTO(override val issue: EntityId,
                                   override val target: EntityId,
                                   override val created: Long,
                                   override val timestamp: Long,
                                   override val entityAuthor: EntityId,
                                   override val changeAuthor: EntityId) : EntityRemovedDTO {

        /**
         * The category is looked up by bean name on every read rather than stored, so the DTO
         * holds only ids and numbers.
         */
        override val category: EventCategory
            get() = ServiceLocator.getBean("vcsChangeCategory") as EventCategory

        /**
         * Visibility depends on whether the user can access the VCS change processors of the given
         * project.
         */
        override fun isAccessible(user: XdUser, project: XdProject): Boolean {
            return XdVcsChange.canAccess(user, project.vcsChangesProcessors.asIterable())
        }
    }

    override fun handleRemovedEvent(txn: RingBufferTxn, target: RemovedEntityData, data: InMemoryTransactionEventsData) {
        val author = data.author
        // Removals without a transaction author produce no record.
        if (author != null) {
            // Other entity types are ignored here.
            if (target.entityType == XdVcsChange) {
                txn.next.set(VcsChangeRemovedDTO(target.containerId, target.entityId, target.created, data.timestamp, target.authorId, author.id))
            }
        }
    }
}
