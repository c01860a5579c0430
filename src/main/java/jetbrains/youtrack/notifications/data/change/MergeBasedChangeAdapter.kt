/*
 * Change adapter whose id, author and start and end timestamps are all read from the merge held by
 * the accumulator, leaving only events to subclasses.
 */
package jetbrains.youtrack.notifications.data.change

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator

abstract class MergeBasedChangeAdapter(protected var mergeAccumulator: EventMergeAccumulator) : AbstractChangeAdapter() {

    /**
     * Read through on each access, so reassigning mergeAccumulator changes every value below.
     */
    private val merge: EventMerge
        get() = mergeAccumulator.merge

    override val author: Entity
        get() = merge.author

    override val startTimestamp: Long
        get() = merge.firstTimestamp

    override val endTimestamp: Long
        get() = merge.lastTimestamp

    override val id: String
        get() = merge.id
}
