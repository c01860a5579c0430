/*
 * Base for issue events: it stores an EventType and a search-match flag, and it exposes that
 * type's id as eventType.
 */
package jetbrains.youtrack.event.issue

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.event.liveupdate.EventType
import jetbrains.youtrack.event.persistent.ITypedEvent

abstract class IssueEvent constructor(
  open val event: EventType? = null,
  open val matchesSearch: Boolean = true
) : Entity(), ITypedEvent {
  override fun canAccess() = true

  /**
   * Null when no event type was set.
   */
  override val eventType get() = this.event?.id
}
