/*
 * Merges events from several sources, reading each source's events for the selector in the
 * requested direction as is, with no wrapping, filtering or cursor tracking.
 */
package jetbrains.youtrack.event.source

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.api.events.EventSource

open class SourceMergingEventIterator(eventSources: Collection<EventSource>,
                                      selector: EventSelector,
                                      reverse: Boolean) : AbstractSourceMergingIterator<Event, Iterator<Event>>(eventSources, selector, reverse) {

    override fun getEventSourceIterator(source: EventSource): Iterator<Event> = source.getEvents(selector, reverse).iterator()
}
