/*
 * Builds the reversed events for one comment-like entity from a history snapshot: a property event
 * carrying the snapshot's value of propName, if that value exists, followed by a NonPropertyEvent
 * wrapping the original event. Subclasses choose the property through propName.
 */
package jetbrains.youtrack.event.rollback

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.snapshot.EntityLinkHistorySnapshot
import jetbrains.youtrack.event.rollback.snapshot.EntityPropertiesHistorySnapshot

abstract class TailEventMultiplierAbstractComment : TailEventMultiplier {
  abstract val propName: String

  override fun toReversedMultipliedEvents(
    xdEvent: XdAbstractEvent,
    propertiesSnapshot: EntityPropertiesHistorySnapshot,
    optionalLinkSnapshot: EntityLinkHistorySnapshot?,
    target: Entity
  ): Sequence<Event> {
    return sequence {
      val description = propertiesSnapshot.getProperty(propName)
      // When the snapshot has no value for propName, only the NonPropertyEvent is yielded.
      if (description != null) {
        yield(xdEvent.toPropertyInMemoryEvent(propName, null, description, XdEventType.MODIFY_PROPERTY, target))
      }
      yield(NonPropertyEvent(xdEvent))
    }
  }
}
