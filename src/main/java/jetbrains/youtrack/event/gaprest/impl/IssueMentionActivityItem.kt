/*
 * Describes a mention activity entry: the mentioned users come from the event's link changes, and
 * the issue is the event target.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.XodusDatabase

open class IssueMentionActivityItem(_event: Event? = null) : MultiUserActivityItem(_event) {
    /**
     * The issue is wrapped only on first read and then reused for the life of this item.
     */
    @RestInternal
    val issue: Issue by lazy {
        XodusDatabase.wrap(Issue::class.java, event.target)
    }
}
