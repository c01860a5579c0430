/*
 * Rebuilds the history queue from all real events sorted by timestamp, skipping repeated ADD
 * events of a target, and reports whether duplicates or stored events out of order were found.
 */
package jetbrains.youtrack.event.refactoring.dto

import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.event.persistent.XdRealEvent
import kotlinx.dnq.query.asSequence

/**
 * Queues a copy of every real event but the repeated ADD events of one target, in the order of their
 * timestamps.
 */
class RestoreEventsHistoryItemQueueBuilder(actionName: String) : AbstractHistoryItemQueueBuilder(actionName) {

    override fun populate(): Boolean {
        val addedTargets = hashSetOf<Any>()
        var duplicates = 0
        var outOfOrder = 0
        var lastTimestamp = Long.MIN_VALUE
        XdRealEvent.all().asSequence().sortedBy { it.timestamp }.forEach { event ->
            if (event.type == XdEventType.ADD && !addedTargets.add(event.target)) {
                duplicates++
            } else {
                queue.add(RealHistoryItem(event.timestamp, event.target, event.entity, event.author))
            }
        }
        // In stored order, this counts each event whose timestamp is below the one before it.
        XdRealEvent.all().asSequence().forEach {
            if (it.timestamp < lastTimestamp) outOfOrder++
            lastTimestamp = it.timestamp
        }
        logger.info { "$actionName: found $duplicates duplicate ADD events, $outOfOrder events out of order" }
        return duplicates > 0 || outOfOrder > 0
    }
}
