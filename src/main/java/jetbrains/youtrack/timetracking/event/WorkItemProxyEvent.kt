package jetbrains.youtrack.timetracking.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.event.security.TargetProxyEvent

/**
 * An event on a work item: visible to whoever can read both the issue and the work item.
 */
class WorkItemProxyEvent(event: Event, category: EventCategory) : TargetProxyEvent(event, category)
