/*
 * Adapts issue comments to the generic issue change handler. It marks which comment changes mean
 * creation, edit or deletion, stamps creation and edit details, and names the members to leave out
 * of change events. A comment's events go to its issue, and comments on draft issues produce none.
 * Removed comments bypass the generic path in handle and are recorded as removal data built from
 * the transaction snapshot.
 */
package jetbrains.youtrack.event.persistent.handler

import jetbrains.charisma.event.EventMarker
import jetbrains.charisma.event.InMemoryTransactionEventsData
import jetbrains.charisma.event.RemovedEntityData
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.AbstractIssueChangeHandler
import jetbrains.youtrack.imports.persistence.externalId
import jetbrains.youtrack.mailbox.persistence.emailMessage
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.scripts.persistent.pluggedDatas
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

@Component
class IssueCommentChangeHandler : AbstractIssueChangeHandler<XdIssueComment>() {

    companion object {
        /**
         * Timestamps are written by the hooks below and are excluded so that setting them does not
         * itself count as an edit.
         */
        private val IGNORED_PROPERTIES = setOf(
            XdIssueComment::created.name,
            XdIssueComment::updated.name,
            "reactionOrder"
        )

        private val IGNORED_LINKS = setOf(XdIssueComment::author.name,
                XdIssueComment::updatedBy.name,
                "project",
                XdIssueComment::issue.name,
                XdIssueComment::mentionedIssues.name,
                XdIssueComment::externalId.name,
                XdIssueComment::pluggedDatas.name,
                XdIssueComment::emailMessage.name)

        private val TEXT_PROPERTY_NAME = "text"
    }

    /**
     * Here issue is read without a null check, so every comment is expected to have an issue.
     */
    override fun isNew(target: XdIssueComment) = target.isNew || target.issue.becomesReported

    override fun setCreationTime(target: XdIssueComment, createdBy: XdUser, created: Long) {
        target.created = created
    }

    /**
     * Unlike creation, an update also records the editor from the updatedBy argument.
     */
    override fun setUpdatingTime(target: XdIssueComment, updatedBy: XdUser, updated: Long) {
        target.updated = updated
        target.updatedBy = updatedBy
    }

    /**
     * Only a change to text counts as an updating change; edits to other tracked members do not.
     */
    override fun isUpdatingChange(memberName: String) = TEXT_PROPERTY_NAME == memberName
    override fun isAlive(target: XdIssueComment) = !target.isRemoved
    override fun isDeleted(target: XdIssueComment) = target.isRemoved
    override fun isIgnored(target: XdIssueComment) = target.issue.isDraft
    override fun getEventContainer(target: XdIssueComment): XdEntity? = target.issue
    override val ignoredProps: Set<String> get() = IGNORED_PROPERTIES
    override val ignoredLinks: Set<String> get() = IGNORED_LINKS
    override val targetEntityType: String
        get() = XdIssueComment.entityType

    override fun isFixedNewLinesProps(propertyName: String) = TEXT_PROPERTY_NAME == propertyName

    /**
     * The removed entity is read through its snapshot, which holds its state before removal. The
     * comment id, issue id, creation time and author id are taken from there. Every other change
     * goes through the generic handling.
     */
    override fun handle(change: TransientEntityChange, data: InMemoryTransactionEventsData, marker: EventMarker?) {
        if (change.changesTracker.isRemoved(change.transientEntity)) {
            val comment = (change.snapshotEntity as Entity).toXd<XdIssueComment>()
            data.addRemovedEvent(RemovedEntityData(XdIssueComment.Companion, comment.entityId, comment.issue.entityId, comment.created, comment.author.entityId))
        } else {
            super.handle(change, data, marker)
        }
    }
}
