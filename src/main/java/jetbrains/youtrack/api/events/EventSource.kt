/*
 * Describes an event provider: it says whether a selector matches it, yields its events in forward
 * or reverse order, and converts between events and entities.
 */
package jetbrains.youtrack.api.events

import jetbrains.exodus.entitystore.Entity

import kotlin.sequences.Sequence

interface EventSource {
  val ordinal: Int
  val type: String
  val sourceId: String
  val categories: Set<EventCategory>
  fun match(selector: EventSelector): Boolean
  fun getEvents(selector: EventSelector, reverse: Boolean): Sequence<Event>
  fun findEvent(target: Entity?, event: Entity?): Event?
  fun toEntity(event: Event): Entity
  val isEffective: Boolean
}
