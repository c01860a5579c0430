/*
 * Base for builders that collect history items into a priority queue and describe the interval of
 * events to delete. At construction it reads the id of the last existing real event inside a
 * transaction and exposes it as deleteTill, while deleteFrom stays null. Subclasses fill the queue
 * through populate, which feeds list elements to a callback in transactional units.
 */
package jetbrains.youtrack.event.refactoring.dto

import java.util.PriorityQueue
import java.util.Queue
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.event.persistent.XdRealEvent
import jetbrains.youtrack.event.refactoring.HistoryItem
import jetbrains.youtrack.event.refactoring.HistoryItemQueueBuilder
import jetbrains.youtrack.event.rollback.getEventDebugInfo
import jetbrains.youtrack.refactoring.RefactoringUtil
import kotlinx.dnq.query.asSequence
import mu.KLogging

abstract class AbstractHistoryItemQueueBuilder(override val actionName: String) : HistoryItemQueueBuilder {
  companion object : KLogging()

  /**
   * Computed once when the builder is created, before any new events exist. It is null when no
   * event exists yet.
   */
  private val lastExistedEventId: Long? = transactional {
    XdRealEvent.all().asSequence().lastOrNull()?.let {
      logger.info { "$actionName: Found last old event for delete interval " + it.getEventDebugInfo() }
      it.entityId.localId
    } ?: run {
      logger.info { "$actionName: Last old event for delete interval didn't found - events wasn't created yet" }
      null
    }
  }
  /**
   * Polling returns the smallest item by the items' own compareTo first.
   */
  protected val queue = PriorityQueue<HistoryItem>()

  override val deleteFrom = null as Long?
  override val deleteTill get() = lastExistedEventId

  override fun toQueue(): Queue<HistoryItem> = queue

  /**
   * indexId lives outside the unit lambda, so each unit resumes at the index where the previous
   * one stopped.
   */
  protected fun <T> List<T>.populate(msg: String, populate: (T) -> Unit) {
    var indexId = 0
    // The list size is passed as the total amount of work.
    RefactoringUtil.doUnitTransactionalNew(msg, count(), {
      // handles the next pack of at most `it` items, continuing where the previous unit stopped
      var count = 0
      val limit = indexId + it
      // Stops at the list end, so the last unit may be short. With 2500 items and it = 1000, the
      // units cover 0–999, 1000–1999 and 2000–2499.
      while (indexId < limit && indexId < this.count()) {
        populate(get(indexId))
        count++
        indexId++
      }
      // Reports how many items this unit processed.
      return@doUnitTransactionalNew count
    }, actionName, 1000)
  }

}
