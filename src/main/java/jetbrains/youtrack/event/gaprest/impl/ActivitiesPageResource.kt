/*
 * Serves one cursor-based page of activity events as JSON. It reads the container, selector,
 * direction and cursor from the request and pulls events from the merge source's cursor iterator.
 * The events pass through the issue-query filter and access filtering, and at most `$top` of them
 * are kept. The page's wrapped events are returned in an ActivityCursorPage together with the
 * iterator's first and last cursor ids and its previous/next flags.
 */
package jetbrains.youtrack.event.gaprest.impl

import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.MediaType

import jetbrains.gap.resource.Resource
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.source.SourceEvent
import jetbrains.youtrack.event.source.eventMergeSource
import jetbrains.youtrack.event.source.filterAccessible

import org.springframework.stereotype.Service

@Service
@Path("activitiesPage")
class ActivitiesPageResource : ActivityParamExtractable, ActivityWrappable, ActivityIssueQueryFilterable, Resource<ActivityCursorPage> {
    @RestPublic
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    fun getEntity(@QueryParam("\$top") top: Int?): ActivityCursorPage {
        val container = extractContainerParam()
        val postFilterByIssueQuery = createIssueQueryFilters(container)
        val selector = extractEventSelector(container)
        val reverse = extractReverseParam()
        val extractedCursorId = extractCursorParam(reverse)
        val eventIterator = eventMergeSource.getSourceProxyEventCursorIterator(extractedCursorId, selector, reverse)
        // A missing or negative `$top` falls back to DEFAULT_TOP: for example, -1 gives 100. A
        // value of 0 is kept, so the page is empty.
        val pageSize = if (top != null && top >= 0) {
            top
        } else DEFAULT_TOP
        // The iterator keeps its cursor state, so the sequence is wrapped without constraining it to one pass
        val pageEvents = postFilterByIssueQuery(Sequence { eventIterator as Iterator<SourceEvent> }).filterAccessible().take(pageSize).toList()
        // These ids are read only after toList has pulled the page through the shared iterator,
        // because the lazy sequence consumes nothing before that point.
        val firstCursorId = eventIterator.firstCursor.id
        val lastCursorId = eventIterator.lastCursor.id
        val list = pageEvents.map { wrapEvent(it) }
        // Both flags come from the same iterator that produced the page, after the page has been
        // taken from it.
        val hasPrevious = eventIterator.hasPrevious()
        val hasNext = eventIterator.hasNext()
        return ActivityCursorPage(list, firstCursorId, lastCursorId, reverse, hasPrevious, hasNext)
    }

    companion object {
        private const val DEFAULT_TOP = 100
    }
}
