/*
 * Rebuilds real events from history items in three steps. A transaction populates the queue
 * builder, then its items are turned into events in batched units, and finally real events in the
 * builder's recorded id range are deleted in batches. The rule engine and the issue listener
 * ignore this thread while conversion and deletion run.
 */
package jetbrains.youtrack.event.refactoring.reusable

import com.jetbrains.teamsys.dnq.database.EntityOperations
import java.util.Queue
import jetbrains.charisma.event.eventIssueListener
import jetbrains.charisma.service.userService
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.api.application.ruleEngine
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.event.persistent.XdRealEvent
import jetbrains.youtrack.event.refactoring.HistoryItem
import jetbrains.youtrack.event.refactoring.HistoryItemQueueBuilder
import jetbrains.youtrack.refactoring.RefactoringUtil
import mu.KLogging

private val logging = object : KLogging() {}

fun HistoryItemQueueBuilder.recreateRealEvents(): Boolean {
    // false means there are no new entities without events
    var updatedEntitiesFound = transactional { populate() }

    if (updatedEntitiesFound) {
        // The ignore registrations are undone in the finally block in reverse order, so they are
        // lifted even if conversion or deletion throws.
        ruleEngine.addIgnoreThread()
        eventIssueListener.addIgnoreThread()
        try {
            // The conversion drains the queue built from the populated builder. Deletion then uses
            // deleteFrom and deleteTill, read in a separate transaction afterwards.
            recreateRealEvents(this.toQueue(), actionName)

            // find bounds for deleted real events
            val (deleteFrom, deleteTill) = transactional { Pair(this.deleteFrom, this.deleteTill) }
            // and delete them
            deleteObsoleteRealEvents(deleteFrom, deleteTill, actionName)
        }
        finally {
            eventIssueListener.removeIgnoreThread()
            ruleEngine.removeIgnoreThread()
        }
        return true
    } else {
        logging.logger.info { "$actionName: No new entities without events, recreation is canceled" }
    }
    return false
}

private fun recreateRealEvents(queue: Queue<HistoryItem>, actionName: String) {
    val guest = transactional { userService.getGuest() }
    val message = "Converted %d history items into events"
    // Each unit polls at most packSize items from the shared queue and returns how many it
    // converted, so the next unit continues where the last one stopped.
    RefactoringUtil.doUnitTransactionalNew(message, -1, { packSize ->
        var processedInUnit = 0
        while (queue.isNotEmpty() && processedInUnit < packSize) {
            val historyItem = queue.poll()
            historyItem.toEvent(guest.entity)
            processedInUnit++
        }
        processedInUnit
    }, actionName, 10000)
}

// delete obsolete real events in the id range between fromId and tillId
fun deleteObsoleteRealEvents(fromId: Long?, tillId: Long?, actionName: String): Boolean {
    if (fromId == null && tillId == null) {
        logging.logger.info { "$actionName: No obsolete real events to delete: empty range [null..null]" }
        return false
    } else {
        // A single null bound becomes 0, so fromId=null with tillId=500 gives [0..500], and
        // fromId=700 with tillId=300 is reordered to [300..700].
        val fromEventId = minOf(fromId ?: 0L, tillId ?: 0L)
        val tillEventId = maxOf(fromId ?: 0L, tillId ?: 0L)
        logging.logger.info { "$actionName: Started to delete obsolete real events in id range [$fromEventId..$tillEventId]" }
        val message = "$actionName: Deleted old persistent events %d. Speed %1.1f element/sec."
        RefactoringUtil.doUnitTransactionalNew(message, -1, { packSize ->
            var deletedEvents = 0
            // Each unit removes up to packSize events found by id in the range and returns the
            // count it removed.
            QueryOperations.take(DnqUtils.getCurrentTransientSession().findIds(XdRealEvent.entityType, fromEventId, tillEventId), packSize).forEach {
                val toDelete = it
                EntityOperations.remove(toDelete)
                deletedEvents++
            }
            deletedEvents
        }, actionName, 10000)
        return true
    }
}
