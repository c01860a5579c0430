/*
 * Diagnostic operations, exposed over JMX, for browsing and repairing an issue's event history.
 * Every managed operation runs inside transactionalInScope, either as an inline lambda or through
 * a closure object, and returns its report as a String. The history printers ask
 * eventRollbackService to rebuild an issue's events in memory, put them in chronological order and
 * render each event's debug info, optionally with its delta descriptions. The merged-history
 * printer walks the issue's direct event merges instead. The inline issue-keyed operations resolve
 * keys through issueByIdProvider and throw IllegalArgumentException when no issue matches.
 */
package jetbrains.youtrack.event.management

import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.api.webr.ContainerAware
import jetbrains.youtrack.api.webr.LocalScopedDelegate
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.merge.getDirectEventMerges
import jetbrains.youtrack.event.rollback.getDebugInfo
import jetbrains.youtrack.event.rollback.getDeltaDescriptions
import jetbrains.youtrack.event.rollback.eventRollbackService
import jetbrains.youtrack.api.service.issueByIdProvider
import jetbrains.youtrack.core.persistent.persistentEntityStore
import jetbrains.youtrack.gaprest.transientEntityStore
import jetbrains.youtrack.event.persistent.XdRealEvent

import kotlinx.dnq.toXd
import kotlinx.dnq.session

import org.springframework.jmx.export.annotation.ManagedAttribute
import org.springframework.jmx.export.annotation.ManagedOperation
import org.springframework.jmx.export.annotation.ManagedOperationParameter
import org.springframework.jmx.export.annotation.ManagedResource
import org.springframework.stereotype.Component

import webr.framework.controller.BeanContainer
import webr.framework.controller.WebLocalScope

@Component("EventAudit")
@ManagedResource(description = "Diagnostic tool for events browsing")
@LocalScoped
class EventAudit : ContainerAware {
    /**
     * Taken from the current web-local scope when the bean is created, and exposed to satisfy
     * ContainerAware.
     */
    override val container: BeanContainer = WebLocalScope.getContainer()

    @get:ManagedAttribute(description = "Database id of the last created event")
    val lastCreatedEventId: String by LocalScopedDelegate(EventAuditLastCreatedEventIdClosure2)

    @ManagedOperation(description = "Print events of the issue with history containing the requested event")
    fun findIssueHistoryByEvent(eventLocalId: Long, verbose: Boolean): String = transactionalInScope {
        // The id is rebuilt from the XdRealEvent type id plus the caller's number, so eventLocalId
        // must be the local part of a real event's database id.
        val eventTypeId = persistentEntityStore.getEntityTypeId(XdRealEvent.entityType)
        val persistentEntity = persistentEntityStore.getEntity(PersistentEntityId(eventTypeId, eventLocalId))

        // Wraps the raw persistent entity in the current transient session so the XD API, here the
        // issue link, can be used on it.
        val session = transientEntityStore.session
        val event = session.newEntity(persistentEntity).toXd<XdRealEvent>()
        // Prints the whole history of the owning issue, not only the requested event.
        printHistory(event.issue, verbose)
    }

    @ManagedOperation(description = "Print events of issue")
    fun findIssueHistoryByIssue(issueKey: String, verbose: Boolean): String = transactionalInScope {
        val xdIssue = issueByIdProvider.getIssueById(issueKey) ?: throw IllegalArgumentException("Issue $issueKey not found")
        printHistory(xdIssue, verbose)
    }

    @ManagedOperation(description = "Print merged events of issue")
    @ManagedOperationParameter(
            name = "issueKey",
            description = "Human readable issue key"
    )
    fun findIssueMergedHistoryByIssue(issueKey: String): String = transactionalInScope {
        val xdIssue = issueByIdProvider.getIssueById(issueKey) ?: throw IllegalArgumentException("Issue $issueKey not found")
        printMergedHistory(xdIssue)
    }

    @ManagedOperation(description = "Print events with timestamps in the requested time interval")
    fun findRealEvents(from: Long, till: Long): String = transactionalInScope(EventAuditFindRealEventsClosure(from, till))

    @ManagedOperation(description = "Remove real event duplicates from the issue history")
    @ManagedOperationParameter(
            name = "issueKey",
            description = "Human readable issue key"
    )
    fun removeRealEventDuplicates(issueKey: String): String = transactionalInScope(EventAuditRemoveRealEventDuplicatesClosure(issueKey))

    @ManagedOperation(description = "Mark event as corrupted")
    @ManagedOperationParameter(
            name = "eventId",
            description = "Database event id"
    )
    fun markAsCorrupted(eventId: String): String = transactionalInScope(EventAuditMarkAsCorruptedClosure(eventId))

    @ManagedOperation(description = "Mark events as corrupted if they violate history unwind with direct pass")
    @ManagedOperationParameter(
            name = "issueKey",
            description = "Human readable issue key"
    )
    fun markCorruptedEventsWithDirectPass(issueKey: String): String = transactionalInScope(EventAuditMarkCorruptedEventsWithDirectPassClosure(issueKey))

    @ManagedOperation(description = "Mark events as corrupted if they violate history unwind with reverse pass")
    @ManagedOperationParameter(
            name = "issueKey",
            description = "Human readable issue key"
    )
    fun markCorruptedEventsWithReversePass(issueKey: String): String = transactionalInScope(EventAuditMarkCorruptedEventsWithReversePassClosure(issueKey))

    @ManagedOperation(description = "Mark events as corrupted if they have inverted timestamps")
    @ManagedOperationParameter(
            name = "issueKey",
            description = "Human readable issue key"
    )
    fun markCorruptedEventsBreakingTimestamps(issueKey: String): String = transactionalInScope(EventAuditMarkCorruptedEventsBreakingTimestampsClosure(issueKey))

    @ManagedOperation(description = "Clear corruption marks from events")
    @ManagedOperationParameter(
            name = "issueKey",
            description = "Human readable issue key"
    )
    /**
     * The return type is inferred as String, and each result of clearCorruptedEvents is put on its
     * own line.
     */
    fun clearCorruptedEvents(issueKey: String) = transactionalInScope {
        val issue = issueByIdProvider.getIssueById(issueKey)
                ?: throw IllegalArgumentException("Issue $issueKey not found")

        issue.clearCorruptedEvents().joinToString("\n")
    }

    @ManagedOperation(description = "Removed corrupted events")
    @ManagedOperationParameter(
            name = "issueKey",
            description = "Human readable issue key"
    )
    fun removeCorruptedEvents(issueKey: String): String = transactionalInScope(EventAuditRemoveCorruptedEventsClosure(issueKey))

    /**
     * The rollback service yields events newest first, so reversing prints them oldest first, for
     * example E3, E2, E1 becomes E1, E2, E3. Converting to an Iterable lets reversed() collect
     * everything into a list, which means the whole history is held in memory.
     */
    internal fun printHistory(issue: XdIssue, verbose: Boolean) = eventRollbackService
            .reconstructInMemoryReversedEvents(issue)
            .asIterable()
            .reversed()
            .joinToString("\n", transform = { print(it, verbose) })

    private fun print(event: Event, verbose: Boolean) = with(StringBuilder()) {
        append(event.getDebugInfo())

        if (verbose) {
            // The prefix and separator put each delta on its own tab-indented line, so deltas a
            // and b become "\n\ta\n\tb". The following newline leaves a blank line between verbose
            // entries once printHistory joins them with "\n".
            append(event.getDeltaDescriptions().joinToString("\n\t", "\n\t"))
            append("\n")
        }

        toString()
    }

    /**
     * Produces one block per direct merge, and blocks are separated by newlines.
     */
    internal fun printMergedHistory(issue: XdIssue) =
            issue.getDirectEventMerges().joinToString("\n", transform = { it.toDebugString() })

    private fun EventMerge.toDebugString() = with(StringBuilder()) {
        append("MERGED EVENT: ")
        // Inside this EventMerge extension, container resolves to the merge's own container before
        // the class field, so it is the merge's issue, printed by its readable id.
        append(container.toXd<XdIssue>().idReadable).append(":")
        append(author.toXd<XdUser>().login).append(":")
        // The header reads "MERGED EVENT: <issue id>:<author login>:<merge id>". The event lists
        // that follow print one debug line per event, first the direct events, then the cumulative
        // ones.
        append(id).append("\n")
        append("Events:\n")
        events.forEach { append(it.getDebugInfo()).append("\n") }
        append("Cumulative events:\n")
        cumulativeEvents.forEach { append(it.getDebugInfo()).append("\n") }
        toString()
    }

}
