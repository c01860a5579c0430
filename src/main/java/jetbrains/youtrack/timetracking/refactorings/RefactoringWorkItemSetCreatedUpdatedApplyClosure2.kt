/*
 * Fills in the created and updated timestamps of one work item from its recorded events.
 */
package jetbrains.youtrack.timetracking.refactorings

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.getRealEventsDirect
import jetbrains.youtrack.event.rollback.SingleEvent
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem

import kotlinx.dnq.query.asIterable

internal object RefactoringWorkItemSetCreatedUpdatedApplyClosure2 : Function1<XdIssueWorkItem, Unit> {
  override fun invoke(workItem: XdIssueWorkItem) {
    // Events are kept in the order the query returns them; the first is taken as creation and the
    // last as the latest update.
    val events: List<Event> = workItem.getRealEventsDirect(null).asIterable().map { xdEvent: XdAbstractEvent -> SingleEvent(xdEvent) }
    // With no events, created falls back to the item's _date value.
    workItem.created = events.firstOrNull()?.timestamp ?: workItem._date
    // updated is set only when there are at least two events, so a single event leaves it
    // untouched.
    if (events.size > 1) {
      workItem.updated = events.lastOrNull()?.timestamp
    }
  }
}
