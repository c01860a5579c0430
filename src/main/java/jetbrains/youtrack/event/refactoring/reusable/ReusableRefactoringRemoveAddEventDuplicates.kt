/*
 * Deletes surplus ADD events so each target keeps at most one. doApply scans imported ADD events
 * first and real ADD events second, sharing one set of seen target ids, and collects the ids of
 * later ADD events for a seen target. It then removes those entities in batches of 1000 inside a
 * transactional block, and returns true only when any duplicates were found.
 */
package jetbrains.youtrack.event.refactoring.reusable

import com.jetbrains.teamsys.dnq.database.EntityOperations
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.XdImportedEvent
import jetbrains.youtrack.event.persistent.XdRealEvent
import jetbrains.youtrack.event.rollback.getEventDebugInfo
import jetbrains.youtrack.refactoring.processInBatches
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.filter
import mu.KLogging
import org.springframework.stereotype.Component

@Component
class ReusableRefactoringRemoveAddEventDuplicates : ReusableEventRefactoring() {
    init {
        ordinal = 50
    }

    override val optionKey = "jetbrains.youtrack.event.removeAddEventDuplicates"

    override fun doApply(): Boolean {
        // Shared by both scans, so an imported ADD event for a target makes every real ADD event
        // for that target a duplicate.
        val existingTargets = LinkedHashSet<EntityId>()
        val duplicates = mutableListOf<EntityId>()

        lookForDuplicates(XdImportedEvent, existingTargets, duplicates)
        lookForDuplicates(XdRealEvent, existingTargets, duplicates)

        // Removal starts only after both scans have finished reading the event queries.
        transactional { session ->
            processInBatches(duplicates, "ADD event duplicates clearance: removed %d ADD-event duplicates", 1000) {
                EntityOperations.remove(session.getEntity(it))
            }
        }
        return duplicates.isNotEmpty()
    }

    // The first ADD event seen for a target is kept, every further one is collected as a duplicate.
    private fun lookForDuplicates(
        entityType: XdEntityType<out XdAbstractEvent>,
        existingTargets: MutableSet<EntityId>,
        result: MutableList<EntityId>
    ) {
        processInBatches(
            entityType.filter { it.type eq XdEventType.ADD },
            "ADD event duplicates clearance: processed %d ${entityType.entityType} ADD-events",
            1000
        ) { event ->
            try {
                // Example: ADD events for targets A, A, B keep the first A and B and collect the
                // second A.
                val targetId = event.target.id
                if (existingTargets.contains(targetId)) {
                    result.add(event.entityId)
                } else {
                    existingTargets.add(targetId)
                }
            } catch (t: Throwable) {
                // A failing event is logged and skipped, neither recorded as seen nor deleted.
                logger.warn { "Skip event ${getEventDebugInfo(event)}, ${t.message}" }
            }
        }
    }

    companion object: KLogging()
}
