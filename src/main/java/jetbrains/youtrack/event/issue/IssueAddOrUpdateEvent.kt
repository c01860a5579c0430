/*
 * Event for an added or updated issue, tagged with a caller-given event type and a search-match
 * flag.
 */
package jetbrains.youtrack.event.issue

import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.event.liveupdate.EventType

class IssueAddOrUpdateEvent constructor(
  open val issue: Issue? = null,
  eventType: EventType? = null,
  matchesSearch: Boolean = false
) : IssueEvent(eventType, matchesSearch) {
  override fun canAccess() = true

  /**
   * Requires issue to be non-null.
   */
  override val id: String get() = this.issue!!.id
}
