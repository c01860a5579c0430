/*
 * Finds events that the rollback service reports as reversed and corrupted on every issue without
 * a draft owner, collects their entity ids, then deletes those events. Scanning and deletion run
 * in two separate transactional blocks, each processed in batches of 1000 with progress messages.
 */
package jetbrains.youtrack.event.refactoring.reusable

import com.jetbrains.teamsys.dnq.database.EntityOperations
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.rollback.eventRollbackService
import jetbrains.youtrack.refactoring.processInBatches
import org.springframework.stereotype.Component
import kotlinx.dnq.query.filter

@Component
class ReusableRefactoringHardRestoreHistoryConsistency : ReusableEventRefactoring() {
  override val optionKey: String get() = "jetbrains.youtrack.event.hardRestoreHistoryConsistency"

  init {
    ordinal = 200
  }

  /**
   * Any Throwable from the scan or the removal is logged and reported as false, so a failed run
   * never propagates out of doApply.
   */
  override fun doApply(): Boolean = try {
    batchRemove(); true
  } catch (t: Throwable) {
    logger.error(t) { "Hard history consistency restoring failed" }
    false
  }

  private fun batchRemove() {
    // All ids are gathered before removal starts, so no event is deleted while issues are still
    // being scanned.
    findEventIdsToRemove().let { ids ->
      transactional { session ->
        processInBatches(
                ids,
                "Hard history consistency restoring: removed %d events",
                1000) {
          // Each entity is looked up again by id in this session because the ids were collected in
          // the earlier transaction.
          EntityOperations.remove(session.getEntity(it))
        }
      }
    }
  }

  private fun findEventIdsToRemove(): List<EntityId> {
    val idsToRemove: MutableList<EntityId> = mutableListOf()
    transactional {
      // Only issues whose draftOwner is null are scanned.
      processInBatches(
          XdIssue.filter { it.draftOwner eq null },
          "Hard history consistency restoring: processed %d issues",
          1000) {
        eventRollbackService.findReversedCorruptedEvents(it).forEach {
          // Only ids are kept, so the list can be used after the scanning transaction ends.
          idsToRemove.add(it.entityId)
        }
      }
    }
    return idsToRemove
  }
}
