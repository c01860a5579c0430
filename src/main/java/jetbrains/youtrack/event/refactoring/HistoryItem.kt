/*
 * Contract for a history entry that can be ordered against others and turned into an event, given
 * a substitute entity for a lost author.
 */
package jetbrains.youtrack.event.refactoring

import jetbrains.exodus.entitystore.Entity

interface HistoryItem : Comparable<Any> {
  fun toEvent(lostAuthorSubstitution: Entity)
}
