/*
 * Expands an issue-creation event into the issue-created event, the description set at creation,
 * and one synthetic link-add event per tag linked to the issue. In forward order these run
 * created, description, then tags. With reverse the whole list is mirrored. The synthetic tag
 * events borrow timestamp and author from the created event.
 */
package jetbrains.youtrack.event.rollback.multiplier

import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.iterate.EntityIterableBase
import jetbrains.youtrack.api.events.AbstractDummyEvent
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.category.issue.starCategory
import jetbrains.youtrack.event.category.issue.tagsCategory
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.EventMultiplier
import jetbrains.youtrack.event.rollback.eventRollbackService
import jetbrains.youtrack.event.rollback.getLinksAt
import jetbrains.youtrack.event.rollback.reconstructInMemoryPropertyReversedEvents
import jetbrains.youtrack.persistent.XdIssueTag
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.toList

class AddIssueEventMultiplier : EventMultiplier {

  override fun match(xdEvent: XdAbstractEvent, memberName: String?) = memberName == null && xdEvent.target.type == XdIssue.entityType

  override fun multiply(xdEvent: XdAbstractEvent, reverse: Boolean): List<Event> {
    // The cast throws ClassCastException when the container is not an issue.
    val xdEntity = xdEvent.container as XdIssue
    val descriptionCreationEvents =
      reconstructInMemoryPropertyReversedEvents(xdEntity, xdEvent = xdEvent, propertyName = "description")
    // Kept only when the last reconstructed description event belongs to this event's entity.
    val descriptionOnCreationEvent = descriptionCreationEvents.lastOrNull()?.takeIf { it.entity == xdEvent.entity }
    val issueCreatedEvent = eventRollbackService.createEvents(xdEvent, xdEntity, false, null, reverse).first()
    val result = ArrayList<Event>()
    if (!reverse) {
      result += issueCreatedEvent
      if (descriptionOnCreationEvent != null) {
        result += descriptionOnCreationEvent
      }
    }
    val tags = xdEntity.getLinksAt("tags").asQuery(XdIssueTag).toList()
    if (tags.isNotEmpty()) {
      // Tags are walked backwards when reversed, so the reversed list mirrors the forward one
      // exactly. For example, tags A and B forward give created, description, A, B. Reversed gives
      // B, A, description, created.
      for (tag in if (reverse) tags.reversed() else tags) {
        // Star tags get member name "star" and starCategory. Any other tag gets "tags" and
        // tagsCategory.
        val isStar = starService.isStar(tag)
        result += object : AbstractDummyEvent(xdEntity.entity) {
          // Every tag event from one creation event shares this id. For example, xdId 5 gives
          // "0-0.5.tags".
          override val activityId: String get() = "0-0.${xdEvent.xdId}.tags"

          override val target: Entity get() = xdEntity.entity

          override val memberName: String? get() = if (isStar) "star" else "tags"

          override val timestamp: Long get() = issueCreatedEvent.timestamp

          override val author: XdUser get() = issueCreatedEvent.author

          override val category: EventCategory get() = if (isStar) starCategory else tagsCategory

          override val addedLinks: Iterable<Entity> get() = listOf(tag.entity)

          override val removedLinks: Iterable<Entity> get() = EntityIterableBase.EMPTY

          override val type: XdEventType get() = XdEventType.MODIFY_LINK

          override val entity: Entity? get() = xdEvent.entity
        }
      }
    }
    // Appending description and then created last completes the mirror of the forward order.
    if (reverse) {
      if (descriptionOnCreationEvent != null) {
        result += descriptionOnCreationEvent
      }
      result += issueCreatedEvent
    }
    return result
  }
}
