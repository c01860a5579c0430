/*
 * Turns several event sources into SourceEvent iterators for the merging base class, pairing each
 * event with the source it came from and a proxy built by the event's own category.
 */
package jetbrains.youtrack.event.source

import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.api.events.EventSource
import jetbrains.youtrack.event.security.ProxyEventAdapter

open class SourceMergingSourceEventIterator(eventSources: Collection<EventSource>, selector: EventSelector, reverse: Boolean) : AbstractSourceMergingIterator<SourceEvent, Iterator<SourceEvent>>(eventSources, selector, reverse) {
  /**
   * The selector and reverse flag given to the constructor are passed to every source unchanged,
   * so each per-source iterator is filtered and ordered the same way.
   */
  override fun getEventSourceIterator(source: EventSource): Iterator<SourceEvent> = source.getEvents(selector, reverse).map { event ->
    SourceEvent(source, event.category.createProxyEvent(event) as ProxyEventAdapter)
  }.iterator()
}
