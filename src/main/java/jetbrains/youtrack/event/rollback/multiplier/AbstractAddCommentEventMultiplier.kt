/*
 * Expands a comment-creation event into a created event from eventRollbackService plus the comment
 * text set at creation, when one is found. The order flips with reverse. Subclasses supply the
 * target entity type to match.
 */
package jetbrains.youtrack.event.rollback.multiplier

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.EventMultiplier
import jetbrains.youtrack.event.rollback.eventRollbackService
import jetbrains.youtrack.event.rollback.reconstructInMemoryPropertyReversedEvents

abstract class AbstractAddCommentEventMultiplier : EventMultiplier {
  abstract val targetEntityType: String

  /**
   * Only events with no member name, whose target has the subclass's type, match.
   */
  override fun match(xdEvent: XdAbstractEvent, memberName: String?): Boolean =
    memberName == null && xdEvent.target.type == targetEntityType

  override fun multiply(xdEvent: XdAbstractEvent, reverse: Boolean): List<Event> {
    val xdEntity = xdEvent.container
    val target = xdEvent.target
    val commentCreationEvents = reconstructInMemoryPropertyReversedEvents(xdEntity, target, xdEvent, propertyName = "text")
    // Takes the last reconstructed text event. It is kept only if it belongs to this same event
    // entity, meaning the text was set by the creation event itself.
    val commentTextOnCreationEvent = commentCreationEvents.lastOrNull()?.takeIf { it.entity == xdEvent.entity }
    // first() throws if createEvents returns an empty list.
    val commentCreatedEvent = eventRollbackService.createEvents(xdEvent, xdEntity, false, null, reverse).first()
    // Reversed gives text then created; forward gives created then text. listOfNotNull drops a
    // missing text event.
    return if (reverse)
      listOfNotNull(commentTextOnCreationEvent, commentCreatedEvent)
    else
      listOfNotNull(commentCreatedEvent, commentTextOnCreationEvent)
  }
}
