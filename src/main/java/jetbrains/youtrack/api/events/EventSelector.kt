/*
 * Holds optional event filters; its start and end bounds can become a query range or test one
 * timestamp, and both paths treat a null bound as open.
 */
package jetbrains.youtrack.api.events

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.NodeBase
import jetbrains.exodus.query.PropertyRange

data class EventSelector(val container: Entity? = null,
                         val containerIterable: Iterable<Entity>? = null,
                         val author: Entity? = null,
                         val categories: Set<EventCategory>? = null,
                         val start: Long? = null,
                         val end: Long? = null,
                         val imported: Boolean = true,
                         val eventNode: NodeBase? = null) {
  /**
   * Returns null when both bounds are null; start=5 with end=null gives the range 5 to
   * Long.MAX_VALUE.
   */
  fun createTimeIntervalNode(propertyName: String): PropertyRange? =
    if (start == null && end == null) null else PropertyRange(propertyName,
      start ?: Long.MIN_VALUE, end
      ?: Long.MAX_VALUE)

  /**
   * Both bounds are inclusive, so start=5 accepts timestamp 5.
   */
  fun isInTimeInterval(timestamp: Long) = (start == null || start <= timestamp) && (end == null || timestamp <= end)
}
