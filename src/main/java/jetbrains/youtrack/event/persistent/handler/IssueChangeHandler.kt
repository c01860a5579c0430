package jetbrains.youtrack.event.persistent.handler

import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.charisma.event.EventMarker
import jetbrains.charisma.event.InMemoryTransactionEventsData
import jetbrains.exodus.database.LinkChange
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.AbstractIssueChangeHandler
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import kotlinx.dnq.XdEntity
import org.springframework.stereotype.Component

/**
 * Records the changes of the issue itself (summary, description, fields, links, tags, votes...)
 * in its history. Its parts (comments, attachments, work items, VCS changes) have handlers of their
 * own, and what the tracker keeps up to date by itself is not history.
 */
@Component("issueChangeHandler")
class IssueChangeHandler : AbstractIssueChangeHandler<XdIssue>() {

    companion object {
        private val IGNORED_PROPERTIES = setOf(
            "created",
            "updated",
            "numberInProject",
            "totalAttachmentSize",
            "liveCommentsCount",
            "issueUpdated",
            "hasEmail"
        )

        private val IGNORED_LINKS = setOf(
            "reporter",
            "updatedBy",
            "draftOwner",
            "comments",
            "attachments",
            "TIME_TRACKING",
            "vcsChanges",
            "pullRequests",
            "emailMessages",
            "pluggedDatas",
            "externalReferences",
            "mentionedIssues",
            "mentionedArticles",
            "ticketInfo",
            "ticketSharingInfo"
        )
    }

    override val targetEntityType: String
        get() = XdIssue.entityType

    override val ignoredProps: Set<String> get() = IGNORED_PROPERTIES

    override val ignoredLinks: Set<String> get() = IGNORED_LINKS

    /**
     * A draft being reported counts as created now.
     */
    override fun isNew(target: XdIssue) = target.isNew || target.becomesReported

    override fun setCreationTime(target: XdIssue, createdBy: XdUser, created: Long) {
        target.created = created
    }

    override fun setUpdatingTime(target: XdIssue, updatedBy: XdUser, updated: Long) {
        target.updated = updated
        target.updatedBy = updatedBy
    }

    override fun isAlive(target: XdIssue) = !target.isRemoved

    override fun isDeleted(target: XdIssue) = target.isRemoved

    /**
     * Drafts have no history until they are reported.
     */
    override fun isIgnored(target: XdIssue) = target.isDraft

    override fun getEventContainer(target: XdIssue): XdEntity? = target

    override fun isFixedNewLinesProps(propertyName: String) = propertyName == "description"

    override fun handlePropChange(target: XdIssue, author: XdUser?, propName: String, oldValue: Comparable<*>?, newValue: Comparable<*>?,
                                  timestamp: Long, marker: EventMarker?, data: InMemoryTransactionEventsData) {
        realEventFactory.newPropEvent(target, author, propName, oldValue, newValue, timestamp, marker, data)?.inProjectOf(target)
    }

    override fun handleLinkChange(target: XdIssue, author: XdUser?, linkName: String, linkChange: LinkChange, timestamp: Long,
                                  marker: EventMarker?, data: InMemoryTransactionEventsData) {
        realEventFactory.newLinkEvent(target, author, linkName, linkChange.removedEntities, linkChange.addedEntities, timestamp, marker, data)?.inProjectOf(target)
    }

    /**
     * A custom field's change is recorded with the project whose field it is, the issue's (as EventConsistency records it
     * again after a move): its history reads the field's presentation there.
     */
    private fun XdAbstractEvent.inProjectOf(target: XdIssue) {
        if (memberName?.startsWith(XdAbstractCustomFieldPrototype.ID_PREFIX) == true) project = target.project
    }
}
