/*
 * Supplies "work item added" events under the TimeTracking type. query picks the work items that
 * match an event selector, and the caller turns each one into an event through toAddEvent. Spring
 * injects the category bean named "workItemCategory" into sourceCategory, and toAddEvent reads it,
 * so it must be set before events are built.
 */
package jetbrains.youtrack.timetracking.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.and
import jetbrains.youtrack.event.source.AddEvent
import jetbrains.youtrack.event.source.AddEventSource
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.workItems

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.query
import kotlinx.dnq.query.reversed

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

import jetbrains.exodus.query.LinkEqual
import jetbrains.exodus.query.NodeBase

@Component
class WorkItemAddEventSource : AddEventSource<XdIssue, XdIssueWorkItem>() {

    companion object {
        const val TYPE = "TimeTracking"
        const val ID = "TT"
    }

    @Autowired
    @Qualifier("workItemCategory")
    override lateinit var sourceCategory: EventCategory

    override val ordinal: Int
        get() = 200
    override val type: String
        get() = TYPE
    override val sourceId: String
        get() = ID
    override val containerType: XdEntityType<XdEntity>
        get() = XdIssue
    override val targetType: XdEntityType<XdEntity>
        get() = XdIssueWorkItem

    override fun query(container: XdIssue?, selector: EventSelector, reverse: Boolean): Sequence<XdIssueWorkItem> {
        // Filters on the work item's "created" property; it is null when the selector sets no time
        // interval.
        val timeIntervalNode: NodeBase? = selector.createTimeIntervalNode("created")
        // Adds an author condition only when the selector names an author; otherwise it stays
        // null.
        val authorNode: NodeBase? = selector.author?.let {
            LinkEqual("author", it)
        }
        // Without a container, only work items of issues that are not drafts
        val workItems = container?.workItems ?: XdIssueWorkItem.filter { eq(it.issue.draftOwner, null) }
        // When the combined node is null, the base work item set is used unfiltered.
        val query = and(authorNode, timeIntervalNode)?.let { selectorNode ->
            workItems.query(selectorNode)
        } ?: workItems

        // reverse flips the query's order before it is turned into a lazy sequence.
        return if (reverse)
            query.reversed().asSequence()
        else
            query.asSequence()
    }

    /**
     * With no container, the event is attached to the work item's own issue; with no timestamp,
     * the item's creation time is used.
     */
    override fun toAddEvent(container: XdIssue?, target: XdIssueWorkItem, timestamp: Long?): Event =
        AddEvent(container ?: target.issue, target, timestamp ?: target.created, target.author, sourceCategory)
}
