/*
 * Gives events a persisted processed flag, helpers that set or clear it while skipping removed
 * events, and a test of an event merge against a set of processed ids.
 */
package jetbrains.youtrack.notifications.persistence

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import com.jetbrains.teamsys.dnq.database.threadSessionOrThrow
import jetbrains.exodus.database.TransientEntity
import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import kotlinx.dnq.toXd
import kotlinx.dnq.xdBooleanProp

var XdAbstractEvent.processed by xdBooleanProp()

// Clears the stored property instead of setting it to false
fun XdAbstractEvent.removeMarkProcessed(): Boolean {
    if (!isRemoved) {
        PrimitiveAssociationSemantics.set(entity, "processed", null)
        return true
    }
    return false
}

fun XdAbstractEvent.addMarkProcessed(): Boolean {
    if (!isRemoved) {
        processed = true
        return true
    }
    return false
}

fun EventMerge.markAsProcessed() =
    events.mapNotNull { it.entity }.distinct().forEach {
        it.toXd<XdAbstractEvent>().addMarkProcessed()
    }

fun EventMerge.isProcessed(processed: Set<Long>): Boolean {
    return events.any {
        val entity = it.entity
        when {
            entity == null -> false
            (entity as TransientEntity).store.threadSessionOrThrow.isRemoved(entity) -> false
            processed.contains(entity.id.localId) -> true
            else -> false
        }
    }
}
