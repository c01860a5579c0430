/*
 * Deletes imported and real events whose target links are all empty, covering every registered
 * change handler's target type. doApply handles imported events first, then real events, each in
 * its own transactional block. Events are deleted in batches of 1000 and progress is logged. find
 * builds the query that selects them.
 */
package jetbrains.youtrack.event.refactoring.reusable

import jetbrains.exodus.query.And
import jetbrains.exodus.query.LinkEqual
import jetbrains.exodus.query.NodeBase
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.XdImportedEvent
import jetbrains.youtrack.event.persistent.XdRealEvent
import jetbrains.youtrack.event.persistent.eventIssueListenerWithChangeHandlers
import jetbrains.youtrack.refactoring.processInBatchesReducingSequence
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

/**
 * Removes imported and real events whose links to every known change handler target are empty.
 */

@Component
internal class ReusableRefactoringRemoveEmptyTargetEvents : ReusableEventRefactoring() {

    init {
        ordinal = 5
    }

    override val optionKey = "jetbrains.youtrack.event.removeEmptyTargetEvents"

    /**
     * Returns true only when both passes finish. Any Throwable, including the error find raises
     * when no change handler is registered, is swallowed and yields false.
     */
    override fun doApply(): Boolean {
        return try {
            batchRemove(XdImportedEvent)
            batchRemove(XdRealEvent)
            true
        } catch (t: Throwable) {
            false
        }
    }

    private fun batchRemove(type: XdEntityType<XdAbstractEvent>) {
        transactional {
            find(type).processInBatchesReducingSequence(
                "Empty target events clearance: removed %d ${type.entityType}s with empty target",
                1000
            ) { event ->
                event.delete()
            }
        }
    }

    private fun find(entityType: XdEntityType<XdAbstractEvent>): XdQuery<XdAbstractEvent> {
        // Joins one null-link test per handler target type with And, so an event matches only when
        // all its target links are empty. For example, targets A and B give And(LinkEqual(linkA,
        // null), LinkEqual(linkB, null)). With no handlers the fold stays null and error is
        // raised.
        val expr: NodeBase = eventIssueListenerWithChangeHandlers.changeHandlers
            .map { it.targetEntityType }
            .map { XdAbstractEvent.linkToTarget(it) }
            .fold(null as NodeBase?) { acc, by ->
                //не NPE, а внятный вылет когда нет change handlers
                if (acc == null) LinkEqual(by, null) else And(acc, LinkEqual(by, null))
            } ?: error("There is no registered change handlers in the system")

        return entityType.query(expr)
    }
}
