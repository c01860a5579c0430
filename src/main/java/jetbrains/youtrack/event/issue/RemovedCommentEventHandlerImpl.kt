/*
 * Turns the removal of an issue comment into a record in the event ring buffer. For each removed
 * entity, if the transaction has an author and the entity is a comment, the handler fills the next
 * buffer slot with a DTO. That DTO holds the container id as the issue, the comment id, its
 * creation time, the transaction timestamp, the comment's author and the user who removed it.
 */
package jetbrains.youtrack.event.issue

import jetbrains.charisma.event.InMemoryTransactionEventsData
import jetbrains.charisma.event.RemovedEntityData
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.event.category.comment.commentsCategory
import jetbrains.youtrack.event.persistent.EntityRemovedDTO
import jetbrains.youtrack.event.persistent.EventHandler
import jetbrains.youtrack.event.persistent.EventProducerImpl
import jetbrains.youtrack.persistent.XdIssueComment
import org.springframework.stereotype.Component

@Component
class RemovedCommentEventHandlerImpl : EventHandler {
    public override fun handleRemovedEvent(txn: EventProducerImpl.RingBufferTxn, target: RemovedEntityData, data: InMemoryTransactionEventsData) {
        val author = data.getAuthor()
        // Removals in a transaction with no author produce no record.
        if (author != null) {
            // The entity type is compared with the XdIssueComment companion, so removed entities
            // of any other type are skipped.
            if (target.getEntityType() == XdIssueComment.Companion) {
                txn.next.set(CommentRemovedDTO(target.getContainerId(), target.getEntityId(), target.getCreated(), data.getTimestamp(), target.getAuthorId(), author.getId()))
            }
        }
    }
    
    data class CommentRemovedDTO public constructor(
        public override val issue: EntityId,
        public override val target: EntityId,
        public override val created: Long,
        public override val timestamp: Long,
        public override val entityAuthor: EntityId,
        public override val changeAuthor: EntityId
    ) : EntityRemovedDTO {
        public override val category: EventCategory
            get() = commentsCategory
        
        /**
         * Visibility depends only on the viewer's READ_COMMENT permission in the given project.
         */
        public override fun isAccessible(user: XdUser, project: XdProject): Boolean {
            return user.hasPermissionInProject(Permission.READ_COMMENT, project)
        }
    }
}
