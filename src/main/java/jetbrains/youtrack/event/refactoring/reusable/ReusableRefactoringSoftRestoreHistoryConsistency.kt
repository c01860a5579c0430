/*
 * Deletes issue events that break history accumulation, imported events first and then real
 * events. For each event type, one transaction loads all its events sorted by issue. A second
 * transaction walks them in batches of 1000 and collects the ids of events that match the expected
 * issue sequence type and that a DirectEventAccumulationChecker flags. A third transaction removes
 * those ids in batches of 1000.
 */
package jetbrains.youtrack.event.refactoring.reusable

import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import com.jetbrains.teamsys.dnq.database.EntityOperations
import jetbrains.exodus.entitystore.ComparableGetter
import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.query.ComparableGetterSort
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.XdEventSequenceType
import jetbrains.youtrack.event.persistent.XdImportedEvent
import jetbrains.youtrack.event.persistent.XdIssueEvent
import jetbrains.youtrack.event.persistent.XdRealEvent
import jetbrains.youtrack.event.persistent.getEventSequenceType
import jetbrains.youtrack.event.rollback.snapshot.DirectEventAccumulationChecker
import jetbrains.youtrack.refactoring.processInBatches
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Component

@Component
class ReusableRefactoringSoftRestoreHistoryConsistency : ReusableEventRefactoring() {

    init {
        ordinal = 100
    }

    override val optionKey: String = "jetbrains.youtrack.event.softRestoreHistoryConsistency"

    override fun doApply(): Boolean {
        return try {
            // Imported events are fully found and removed before any real event is scanned.
            batchRemove(XdImportedEvent)
            batchRemove(XdRealEvent)
            true
        } catch (t: Throwable) {
            logger.error(t) { "Soft history consistency restoring failed" }
            false
        }
    }

    private fun batchRemove(entityType: XdEntityType<out XdIssueEvent>) {
        val idsToRemove = findEventIdsToRemove(entityType)

        transactional { session ->
            processInBatches(
                idsToRemove,
                "Soft history consistency restoring: removed %d ${entityType.entityType}s",
                1000,
            ) { eventId ->
                EntityOperations.remove(session.getEntity(eventId))
            }
        }
    }

    /**
     * Sorts events by the issue they link to through ISSUE_LINK_NAME, so events of one issue come
     * together.
     */
    private fun getSortedEvents(entityType: XdEntityType<out XdIssueEvent>): List<XdIssueEvent> {
        // events ordered by the issue they belong to
        val node = ComparableGetterSort.create(
            null,
            ComparableGetter { event -> AssociationSemantics.getToOne(event, ISSUE_LINK_NAME) as Comparable<*>? },
            true,
        )
        return entityType.query(node).toList()
    }

    private fun getSequenceType(entityType: XdEntityType<out XdIssueEvent>): XdEventSequenceType? {
        // Only imported events map to ONLY_IMPORTED; any other type maps to null, so real events
        // are checked only on issues whose sequence type is null.
        return if (entityType is XdImportedEvent.Companion) XdEventSequenceType.ONLY_IMPORTED else null
    }

    private fun findEventIdsToRemove(entityType: XdEntityType<out XdIssueEvent>): List<EntityId> {
        // A single checker instance serves the whole walk over this type's events.
        val checker = DirectEventAccumulationChecker()
        val events = transactional { getSortedEvents(entityType) }

        val idsToRemove = mutableListOf<EntityId>()
        transactional {
            val sequenceType = getSequenceType(entityType)
            processInBatches(
                events,
                "Soft history consistency restoring: processed %d ${entityType.entityType}s",
                1000,
            ) { event ->
                val eventSequenceType = event.issue.getEventSequenceType()
                // For example, an imported event on an ONLY_IMPORTED issue is removed only if the
                // checker also flags it; the same event on an issue with a null sequence type is
                // kept.
                if (eventSequenceType == sequenceType && checker.breaksAccumulation(event)) {
                    idsToRemove.add(event.entityId)
                }
            }
        }

        return idsToRemove
    }

    companion object {
        /**
         * Link name from an event to its XdIssue target, read by the sort getter.
         */
        private val ISSUE_LINK_NAME = XdAbstractEvent.linkToTarget(XdIssue)
    }
}
