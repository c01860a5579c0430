package jetbrains.youtrack.event.gaprest.impl

import javax.ws.rs.GET
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.MediaType
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.source.SourceEvent
import jetbrains.youtrack.event.source.eventMergeSource
import jetbrains.youtrack.event.source.filterAccessible

/**
 * One page of the activity items of an issue or article, from the cursor on, in the order asked
 * for; the page tells the cursors to go on from and whether there is more before and after it.
 */
class ActivityPageResource(
        private val selector: EventSelector,
        private val cursor: String?,
        private val reverse: Boolean,
        private val activity: String?
) : ActivityWrappable, Resource<ActivityCursorPage> {

    @RestPublic
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    fun getEntity(@QueryParam("\$top") top: Int?): ActivityCursorPage {
        val eventIterator = eventMergeSource.getSourceProxyEventCursorIterator(cursor, selector, reverse)
        val pageSize = if (top != null && top >= 0) top else DEFAULT_TOP
        val pageEvents = Sequence { eventIterator as Iterator<SourceEvent> }.filterAccessible().take(pageSize).toList()
        val firstCursorId = eventIterator.firstCursor.id
        val lastCursorId = eventIterator.lastCursor.id
        val list = pageEvents.map { wrapEvent(it) }
        return ActivityCursorPage(list, firstCursorId, lastCursorId, reverse, eventIterator.hasPrevious(), eventIterator.hasNext())
    }

    companion object {
        private const val DEFAULT_TOP = 100
    }
}
