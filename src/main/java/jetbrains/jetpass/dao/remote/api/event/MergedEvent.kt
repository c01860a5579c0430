/*
 * Combines two events for one target into a single event, with every member not overridden here
 * taken from the earlier event, base. The changes of both are joined, base first, while the type,
 * timestamp and erase timestamp are each picked from the two by fixed rules. Merging onto an
 * existing MergedEvent nests one level deeper, and past the limit depth is only logged.
 */
package jetbrains.jetpass.dao.remote.api.event

import java.util.Calendar

import jetbrains.jetpass.api.event.Change
import jetbrains.jetpass.api.event.Event

import kotlin.collections.asSequence
import kotlin.sequences.asIterable
import kotlin.sequences.plus

import mu.KLogging

/**
 * Represents two merged events. Returns merged changes and complex type.
 */
class MergedEvent(private val base: Event, private val merged: Event) : Event by base {

    companion object : KLogging() {
        private const val MERGED_EVENT_DEEP = 50
    }

    /**
     * Counts MergedEvent layers under base: a plain base gives 0, and a base with deep 0 gives 1;
     * going past 50 logs a warning but the merge still happens.
     */
    private val deep: Int = base.let {
        if (it is MergedEvent) {
            val thisDeep = it.deep + 1
            if (thisDeep > MERGED_EVENT_DEEP) {
                logger.warn {
                    "Merged event has deep more than $MERGED_EVENT_DEEP" +
                        " please check events for target id: ${merged.targetId}." +
                        " Current event: ${RemoteEventDAO.printEvent(merged)}"
                }
            }
            thisDeep
        } else {
            0
        }
    }

    /**
     * A lazy concatenation, so each iteration re-reads both change lists, base's changes first.
     */
    override fun getChanges(): Iterable<Change> = (base.changes.asSequence() + merged.changes.asSequence()).asIterable()

    override fun getType(): String {
        val oldType = Event.Type.fromString(base.type)
        val newType = Event.Type.fromString(merged.type)
        // Worked cases: CREATE then UPDATE stays CREATE, UPDATE then REMOVE gives REMOVE, and
        // REMOVE then CREATE stays REMOVE.
        return when (oldType) {
            Event.Type.UPDATE -> newType.getName()
            Event.Type.REMOVE -> oldType.getName()
            // remove wins over create
            Event.Type.CREATE -> if (newType == Event.Type.REMOVE) newType.getName() else oldType.getName()
            else -> oldType.getName()
        }
    }

    override fun getTimestamp(): Calendar {
        val oldDateTime = base.timestamp
        val newDateTime = merged.timestamp
        // The later of the two wins; on equal times merged's value is returned.
        return if (newDateTime.before(oldDateTime)) oldDateTime else newDateTime
    }

    override fun getEraseTimestamp(): Calendar? {
        val base = base.eraseTimestamp
        val merged = merged.eraseTimestamp
        // A null on one side means that side is absent, so the non-null value wins; with both set,
        // the later one wins.
        return if (merged == null) {
            base
        } else if (base == null) {
            merged
        } else {
            if (merged.before(base)) {
                base
            } else {
                merged
            }
        }
    }

}
