package jetbrains.youtrack.timetracking.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.gaprest.impl.SingleValueActivityItem
import jetbrains.youtrack.timetracking.periodField.DurationValue

/**
 * A change of the duration of a work item: the durations in minutes before and after.
 */
@RestPublic
open class WorkItemDurationActivityItem(_event: Event? = null) : SingleValueActivityItem<DurationValue?>(_event) {
    override val removed: DurationValue?
        get() = (event.oldPropertyValue as Int?)?.let { DurationValue(it) }

    override val added: DurationValue?
        get() = (event.newPropertyValue as Int?)?.let { DurationValue(it) }
}
