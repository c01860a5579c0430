/*
 * Deletes every imported ADD event and resets the import type of its issue first. Events are read
 * in batches of 1000. For each one, the issue's import type is set inside refactor and then the
 * event is deleted. A failure on one event is logged and skips only that event. doApply reports
 * whether at least one event was deleted.
 */
package jetbrains.youtrack.event.refactoring.reusable

import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.XdEventSequenceType
import jetbrains.youtrack.event.persistent.XdImportedEvent
import jetbrains.youtrack.event.persistent.getImportedEventsDirect
import jetbrains.youtrack.event.persistent.setImportType
import jetbrains.youtrack.event.rollback.getEventDebugInfo
import jetbrains.youtrack.refactoring.processInBatchesReducingSequence
import jetbrains.youtrack.refactoring.refactor
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.ne
import mu.KLogging
import org.springframework.stereotype.Component

/**
 * Removes imported ADD events and updates the import type of their issues:
 * LAYERED if other imported events remain, none otherwise.
 */
@Component
internal class ReusableRefactoringRemoveImportedAddEvents : ReusableEventRefactoring() {

    init {
        ordinal = 20
    }

    override val optionKey = "jetbrains.youtrack.event.removeImportedAddEvents"

    override fun doApply(): Boolean {

        // Stays true until an event is deleted. If none exist or all of them fail, the not-found
        // message is logged and false is returned.
        var empty = true

        XdImportedEvent
            .filter { it.type eq XdEventType.ADD }
            .processInBatchesReducingSequence("Imported ADD events clearance: processed %d imported ADD-events", 1000) { event ->
                try {
                    val issue = event.issue

                    issue.refactor {
                        // Other imported events of a type other than ADD remain after this pass,
                        // so the issue becomes LAYERED. With none left, its import type is cleared
                        // to null.
                        if (issue.getImportedEventsDirect(XdAbstractEvent::type ne XdEventType.ADD).isNotEmpty) {
                            issue.setImportType(XdEventSequenceType.LAYERED)
                        } else {
                            issue.setImportType(null)
                        }
                    }
                    event.delete()
                    empty = false
                } catch (t: Throwable) {
                    logger.warn { "Skip corrupted event ${event.getEventDebugInfo()}, ${t.message}" }
                }
            }

        if (empty) {
            logger.info { "Imported ADD events clearance: no imported ADD-events were found" }
            return false
        }

        return true
    }

    companion object : KLogging()
}
