/*
 * Recreates real event history and restores its order through the queue builder, unless imported
 * events of type ADD exist.
 */
package jetbrains.youtrack.event.refactoring.reusable

import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.event.persistent.XdImportedEvent
import jetbrains.youtrack.event.refactoring.dto.RecreateEventsHistoryItemQueueBuilder

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.isNotEmpty

import mu.KLogging

import org.springframework.stereotype.Component

@Component
class ReusableRefactoringRecreateMissingAddEventsAndRestoreOrder : ReusableEventRefactoring() {

  init {
    ordinal = 30
  }

  override val optionKey: String = "jetbrains.youtrack.recreateEvents"

  override fun doApply(): Boolean {
    // Any imported ADD event blocks the run, so it returns false and nothing is recreated.
    if (XdImportedEvent.filter { it.type eq XdEventType.ADD }.isNotEmpty) {
      logger.info { "Persistent events recreation is canceled due to presence of ImportedPersistentEvents with type ADD" }
      return false
    }
    // The result is whatever the builder's recreation returns.
    return RecreateEventsHistoryItemQueueBuilder("Recreate events restoring missed").recreateRealEvents()
  }

  companion object : KLogging()
}
