package jetbrains.youtrack.notifications.durability

import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.merge.EventMergeImpl
import jetbrains.youtrack.event.merge.group
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.EventMultiplier
import jetbrains.youtrack.event.rollback.eventRollbackService
import jetbrains.youtrack.eventSource.eventMergeProvider
import jetbrains.youtrack.notifications.analyzer.notificationIssueAnalyzer
import jetbrains.youtrack.notifications.persistence.XdEventMergeDurability
import jetbrains.youtrack.notifications.persistence.addMarkProcessed
import jetbrains.youtrack.notifications.persistence.markAsProcessed
import jetbrains.youtrack.notifications.persistence.processed
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.toXd
import mu.KLogging

/**
 * Analyses the events of type T newer than the epoch of the merge durability that are not marked processed yet:
 * they are merged per container, and each merge whose author has left the container alone for the merge idle time
 * is analysed for notifications and then marked processed; the epoch then moves up to the last event before the
 * first one left unprocessed.
 */
abstract class AnalysisDurabilityJob<T : XdAbstractEvent>(id: Long) : DurabilityJob(id) {
    companion object : KLogging()

    abstract fun getXdEventType(): XdEntityType<T>

    abstract fun getMergeDurability(): XdEventMergeDurability

    /**
     * The multipliers that split a stored event into those a notification reads (as the notification's extension reads
     * them back); none by default.
     */
    protected open val multipliers: List<EventMultiplier>? get() = null

    override fun execute() {
        transactional {
            val durability = getMergeDurability()
            val epoch = durability.epochalEventId
            val newer = getXdEventType().all().asSequence().filter { it.entityId.localId > epoch }.toList()
            val events = newer.filter { !it.processed }.map { it.entity }
            if (events.isNotEmpty()) {
                val idleSince = System.currentTimeMillis() - eventMergeProvider.mergeIdleTime
                events.flatMap { event ->
                    // an event that can't be read back (its comment was deleted since) is passed over, not read on every run
                    runCatching { eventRollbackService.buildContainerEventPairs(listOf(event).asQuery(getXdEventType()), false, multipliers) }
                            .onFailure { logger.error(it) { "${durability.title}: event ${event.id} can't be read back" }; event.toXd<XdAbstractEvent>().addMarkProcessed() }
                            .getOrDefault(emptyList())
                            // an event that reads back into no container pair (its tag was deleted since) is passed over once idle
                            .also { if (it.isEmpty() && event.toXd<XdAbstractEvent>().timestamp <= idleSince) event.toXd<XdAbstractEvent>().addMarkProcessed() }
                }
                        .groupBy({ it.first }, { it.second })
                        .values
                        .flatMap { it.group().asIterable() }
                        .map { EventMergeImpl(it) }
                        .filter { it.events.isNotEmpty() && it.lastTimestamp <= idleSince }
                        .forEach { merge ->
                            try {
                                analyze(merge)
                            } catch (t: Throwable) {
                                logger.error(t) { "${durability.title}: analysis of merge ${merge.id} failed" }
                            }
                            merge.markAsProcessed()
                        }
            }
            // the epoch moves up to the event before the first one still to be analysed
            if (newer.isNotEmpty()) {
                durability.epochalEventId = newer.filterNot { it.processed }.minOfOrNull { it.entityId.localId - 1 } ?: newer.maxOf { it.entityId.localId }
            }
        }
    }

    /**
     * Issue merges go to the issue analyzer; merges of other containers are not analysed.
     */
    protected open fun analyze(merge: EventMerge) {
        if (merge.container.type == XdIssue.entityType) {
            notificationIssueAnalyzer.analyze(merge)
        }
    }
}
