/*
 * Detects and repairs inconsistent event history for an issue. Duplicate events are deleted at
 * once and reported. The marking functions set the corrupted flag on suspect events,
 * clearCorruptedEvents resets it, and removeCorruptedEvents deletes flagged events, so marking
 * must happen before removal can delete anything.
 */
package jetbrains.youtrack.event.management

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.getEventsDirect
import jetbrains.youtrack.event.persistent.getRealEventsDirect
import jetbrains.youtrack.event.rollback.eventRollbackService
import jetbrains.youtrack.event.rollback.getEventDebugInfo

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList

import kotlin.sequences.Sequence
import kotlin.sequences.sequence

// -----------------------------------------
// General tooling for database inconsistency elimination
// -----------------------------------------

// Target id, timestamp and (if present) member name; events with equal marks are duplicates
private val XdAbstractEvent.identityMark: String
    get() = "${target.id}:$timestamp${memberName?.let { ":$it" } ?: ""}"

fun XdIssue.removeRealEventDuplicates(): List<String> {
    val history = mutableSetOf<String>()
    val deletedEventDebugInfoList = mutableListOf<String>()
    // The first event seen for each identity mark is kept, and any later event with the same mark
    // is deleted and reported as "xdId:mark".
    getRealEventsDirect(null).asSequence().forEach { event ->
        val eventIdentityMark = event.identityMark
        if (history.contains(eventIdentityMark)) {
            deletedEventDebugInfoList.add("${event.xdId}:$eventIdentityMark")
            event.delete()
            return@forEach
        }
        history.add(eventIdentityMark)
    }
    return deletedEventDebugInfoList
}

fun XdIssue.markCorruptedEventsBreakingHistoryConsistencyByDirectPass(): Sequence<String> {
    // The returned sequence is lazy, so events are flagged only as the caller iterates it, and
    // elements that are never read stay unflagged.
    return eventRollbackService
        .findDirectCorruptedEvents(this)
        .map {
            it.corrupted = true
            getEventDebugInfo(it)
        }
}

fun XdIssue.markCorruptedEventsBreakingHistoryConsistencyByReversePass(): Sequence<String> {
    return eventRollbackService
        .findReversedCorruptedEvents(this)
        .map {
            it.corrupted = true
            getEventDebugInfo(it)
        }
}

fun XdIssue.markCorruptedEventsBreakingTimestampOrder(): Sequence<String> {
    // lastTs holds the highest timestamp seen so far. An event older than it is flagged, and an
    // equal one is not; for example, timestamps 10, 5, 12, 11 flag 5 and 11.
    var lastTs = 0L
    return sequence {
        for (eventNew in getEventsDirect().asSequence()) {
            val tsNew = eventNew.timestamp
            if (tsNew < lastTs) {
                eventNew.corrupted = true
                yield(getEventDebugInfo(eventNew))
            } else if (tsNew > lastTs) {
                lastTs = tsNew
            }
        }
    }
}

fun XdIssue.clearCorruptedEvents(): Sequence<String> {
    // Like the marking passes, this is lazy, so flags are reset only on elements the caller
    // consumes.
    return getEventsDirect().filter { eq(it.corrupted, true) }.asSequence().map {
        it.corrupted = false
        getEventDebugInfo(it)
    }
}

fun XdIssue.removeCorruptedEvents(): List<String> {
    // Flagged events are copied into a list first so nothing is deleted while the query is still
    // being read, and each debug string is taken before its event is deleted.
    val corruptedEvents = getEventsDirect().filter { eq(it.corrupted, true) }.toList()
    return corruptedEvents.map {
        val lastDebugInfo = getEventDebugInfo(it)
        it.delete()
        lastDebugInfo
    }
}
