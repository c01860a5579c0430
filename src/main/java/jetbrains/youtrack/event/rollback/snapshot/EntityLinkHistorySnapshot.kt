/*
 * Holds an in-memory set of an entity's link targets and winds it backwards one event at a time.
 * Each rollback undoes one event on the set: targets the event added are removed and targets it
 * removed are put back, ignoring entities deleted in the current thread session. The result is
 * only meaningful when events are given newest first; getLink then reads the targets as they were
 * before the last event rolled back.
 */
package jetbrains.youtrack.event.rollback.snapshot

import com.jetbrains.teamsys.dnq.database.getThreadSessionOrThrow
import jetbrains.exodus.entitystore.Entity
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.CorruptedEvent
import jetbrains.youtrack.event.rollback.NonPropertyEvent
import jetbrains.youtrack.event.rollback.getDebugInfo
import mu.KLogging

/**
 * Provide snapshot of the given link
 * rolls the link back event by event, returning the corresponding event for each one
 */

class EntityLinkHistorySnapshot(containerEntity: Entity, linkName: String) {
  /**
   * Starts from the link's current targets; being a set, adding a target already present or
   * removing one that is absent changes nothing.
   */
  private val linkValues = containerEntity.getLinks(linkName).toMutableSet()

  companion object : KLogging()

  fun rollback(event: XdAbstractEvent): Event {
    try {
      linkValues.removeAll(event.addedLinks.getNonRemoved())
      linkValues.addAll(event.removedLinks.getNonRemoved())
      return NonPropertyEvent(event)
    } catch (t: Throwable) {
      // Any failure, including a missing thread session, ends here; if it happens after removeAll,
      // the set keeps the removals without the restorations.
      val corruptedEvent = CorruptedEvent(event)
      logger.warn { "Skip corrupted event: ${getDebugInfo(corruptedEvent)}, ${t.message}" }
      return corruptedEvent

    }

  }

  private fun Iterable<Entity>.getNonRemoved(): Sequence<Entity> {
    // Needs a session bound to the current thread; getThreadSessionOrThrow throws otherwise, and
    // rollback reports that event as corrupted.
    val entityStore = DnqUtils.getTransientStore()
    val session = getThreadSessionOrThrow(entityStore)
    return this.asSequence().filter { !session.isRemoved(it) }
  }

  fun getLink(): List<Entity> {
    return linkValues.toList()
  }


}
