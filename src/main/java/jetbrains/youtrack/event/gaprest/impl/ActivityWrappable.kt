package jetbrains.youtrack.event.gaprest.impl

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.gaprest.ActivityItem

interface ActivityWrappable {

    /**
     * Lets the event's category build the activity; a result that is not an ActivityItem throws
     * ClassCastException.
     */
    fun wrapEvent(event: Event): ActivityItem {
        return event.category.createActivity(event) as ActivityItem
    }

}
