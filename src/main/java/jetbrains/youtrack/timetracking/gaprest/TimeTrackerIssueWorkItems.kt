/*
 * Presents one issue's work items as a database-backed collection. Reads go through the issue's
 * workItems query, while add, remove and clear edit the _workItems link directly. The issue is
 * resolved from source on every access, so each call works on the current entity. Reads check the
 * project's time tracking setting, but add, remove and clear do not.
 */
package jetbrains.youtrack.timetracking.gaprest

import jetbrains.charisma.persistent.Issue
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.QueryEngine
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gaprest.db.DatabaseEntities
import jetbrains.youtrack.gaprest.db.helpers.queryEngine
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.getTimeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.workItems
import jetbrains.youtrack.timetracking.persistence._workItems
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.toXd

class TimeTrackerIssueWorkItems(
  val source: Issue, val name: String,
  val oppositeName: String, override val entityType: Class<out IssueWorkItem>
) : DatabaseEntities<IssueWorkItem> {
  /**
   * Задача, к которой относятся рабочие элементы.
   */
  private val issue: XdIssue
    get() = source.entity.toXd()


  /**
   * When time tracking is disabled in the issue's project, an empty work-item query is used, so
   * the collection reads as empty even if items are still linked.
   */
  override val iterable: Iterable<Entity> get() =
    if (issue.project.getTimeTrackingSettings().enabled) {
      issue.workItems.entityIterable
    } else {
      XdIssueWorkItem.emptyQuery().entityIterable
    }

  override val queryEngine: QueryEngine
    get() = source.queryEngine

  /**
   * Returns true whether or not the item was already linked.
   */
  override fun add(element: IssueWorkItem): Boolean {
    val workItem = element.entity.toXd<XdIssueWorkItem>()
    issue._workItems.add(workItem)
    return true
  }

  override fun clear() {
    issue._workItems.clear()
  }

  /**
   * Returns true whether or not the item was linked before the call.
   */
  override fun remove(element: IssueWorkItem): Boolean {
    val workItem = element.xdEntity
    issue._workItems.remove(workItem)
    return true
  }
}
