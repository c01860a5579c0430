/*
 * Records imported issue links first as placeholder events, then turns them into real links in a
 * later pass. createStubLinkEvent checks the link type and stores the type name, a direction key
 * and the other issue's external id in the event's temporary property, marked by a fixed member
 * name. convertInBatchesStubEvents queries events by that marker and hands each to
 * convertLinkStubEvent. That method parses the stored value, resolves the other issue, rejects
 * aggregation cycles, rewrites the event as a link change and creates the link. An
 * IllegalArgumentException from any step is logged, and that event is skipped.
 */
package jetbrains.youtrack.imports.persistence

import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import jetbrains.charisma.event.InMemoryEventType
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.XdImportedEvent
import jetbrains.youtrack.event.persistent.handler.IssueChangeHandler
import jetbrains.youtrack.event.rollback.eventDebugInfo
import jetbrains.youtrack.imports.runtime.logger
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import jetbrains.youtrack.refactoring.processInBatches
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.toList
import kotlinx.dnq.xdStringProp

object StubLinkHandlerIssueLink : StubLinkHandler<XdIssue, XdImportedEvent> {

    /**
     * Used both when stub events are created and when getLinkStubEvents selects them, so both uses
     * must see the same value.
     */
    private const val LINK_STUB_EVENT_MEMBER_NAME = "__LINK_STUB__"
    private const val TEMPORARY_INFO_DELIMITER = "/"
    private const val OUTWARD_LINK_KEY = "o"
    private const val INWARD_LINK_KEY = "i"

    private fun getIssueChangeHandler() = ServiceLocator.getBean("issueChangeHandler") as IssueChangeHandler

    override fun createStubLinkEvent(
            container: XdIssue,
            author: XdUser,
            timestamp: Long,
            linkTypeName: String,
            outward: Boolean,
            externalLinkedContainerId: String
    ) =
            if (XdIssueLinkPrototype.find(linkTypeName) == null) {
                // An unknown type fails here, at event creation, not later during conversion.
                throw RuntimeException("Could not find issue link type $linkTypeName")
            } else getIssueChangeHandler().importedEventFactory.newEvent(container, author, InMemoryEventType.MODIFY_STUB, timestamp, LINK_STUB_EVENT_MEMBER_NAME, null, null)?.apply {
                // Example: type "Depend", outward, id "X-7" gives "Depend/o/X-7". An id containing
                // the delimiter splits into more than three parts and is rejected by
                // convertLinkStubEvent.
                temporary = buildString {
                    append(linkTypeName)
                    append(TEMPORARY_INFO_DELIMITER)
                    append(if (outward) OUTWARD_LINK_KEY else INWARD_LINK_KEY)
                    append(TEMPORARY_INFO_DELIMITER)
                    append(externalLinkedContainerId)
                }
            }
                    ?: throw RuntimeException("Could not create stub event: entity without issue")

    internal fun convertLinkStubEvent(event: XdImportedEvent) {
        // dropLastWhile removes trailing empty pieces, so "Depend/o/" becomes two parts and fails
        // the size check.
        val temp = event.temporary?.split(TEMPORARY_INFO_DELIMITER)?.dropLastWhile { it.isEmpty() }
                ?: throw IllegalArgumentException("empty field temporary")
        if (temp.size != 3) {
            throw IllegalArgumentException("incorrect temporary info: ${event.temporary}")
        }
        val linkTypeName = temp[0]
        val linkType = XdIssueLinkPrototype.find(linkTypeName)
                ?: throw IllegalArgumentException("could not find issue link type: $linkTypeName")
        val issueId = temp[2]
        // The id is looked up as an external id of the current integration first, then as a
        // visible id.
        val linkedIssue = XdIssue.findByExternalIdForCurrentIntegration(issueId)
                ?: XdIssue.findByExternalVisibleId(issueId)
                ?: throw IllegalArgumentException("could not find issue with externalId: $issueId")
        // Any key other than the outward key is treated as inward.
        val outward = temp[1] == OUTWARD_LINK_KEY
        // Cleared here, so the rewritten event no longer carries stub data.
        event.temporary = null
        if (linkType.aggregation) {
            val inwardAssociation = linkType.getAssociationName(false)
            // The issue that would end up below the other is seeded as visited, and the chain
            // upward from the other issue is followed. Reaching the seeded issue means the new
            // link would close a loop.
            val hasCycle = if (outward) {
                hasAggregationLinkCycle(linkedIssue, inwardAssociation, event.issue)
            } else {
                hasAggregationLinkCycle(event.issue, inwardAssociation, linkedIssue)
            }
            if (hasCycle) {
                throw IllegalArgumentException("Aggregation link cycle detected: " +
                        "${event.issue.idReadable} and ${linkedIssue.idReadable} with link ${linkType.name}")
            }
        }
        // The event becomes a MODIFY_LINK on the association for its direction, with the linked
        // issue recorded as an added value.
        event.memberName = linkType.getAssociationName(outward)
        event.type = XdEventType.MODIFY_LINK
        event.addLinks(listOf(linkedIssue.entity), XdAbstractEvent.linkToAddedValues(event.memberName))
        if (outward) {
            linkType.link(event.issue, linkedIssue)
        } else {
            linkType.link(linkedIssue, event.issue)
        }
    }

    private fun hasAggregationLinkCycle(
            issue: XdIssue,
            associationName: String,
            parent: XdIssue?
    ): Boolean {
        // Each step follows only the first issue on the association. Any repeated issue returns
        // true, so the walk also ends on a loop that already exists.
        LinkedHashSet<XdIssue>().let { read ->
            read.add(issue)
            var curPar = parent
            while (curPar != null) {
                if (curPar in read) return true
                read.add(curPar)
                curPar = AssociationSemantics.getToMany(curPar.entity, associationName).asQuery(XdIssue).firstOrNull()
            }
        }
        return false
    }

    private fun XdImportedEvent.Companion.getLinkStubEvents(): XdQuery<XdImportedEvent> = filter { event ->
        event.type.eq(XdEventType.MODIFY_STUB) and
                event.memberName.eq(LINK_STUB_EVENT_MEMBER_NAME)
    }

    override fun convertInBatchesStubEvents() {
        // The matches are listed before processing begins, because conversion changes the type and
        // member name this query filters on. Batches hold 100 events.
        XdImportedEvent.getLinkStubEvents().toList().
                processInBatches("Instantiation of imported stub link events: processed %d events", 100) {
                    try {
                        convertLinkStubEvent(it)
                    } catch (iae: IllegalArgumentException) {
                        // Only IllegalArgumentException is caught here; other exceptions
                        // propagate.
                        logger.error { "Skipping link stub event ${it.eventDebugInfo} instantiation, ${iae.message}" }
                    }
                }
    }
}

// Link type name, direction key and external id of the linked container, joined by the delimiter
private var XdImportedEvent.temporary by xdStringProp()
