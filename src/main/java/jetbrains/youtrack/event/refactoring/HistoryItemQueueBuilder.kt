/*
 * Contract for building a queue of history items under an action name, with optional delete-range
 * bounds.
 */
package jetbrains.youtrack.event.refactoring

import java.util.Queue

interface HistoryItemQueueBuilder {

  val actionName: String

  val deleteFrom: Long?

  val deleteTill: Long?

  fun populate(): Boolean

  fun toQueue(): Queue<HistoryItem>
}
